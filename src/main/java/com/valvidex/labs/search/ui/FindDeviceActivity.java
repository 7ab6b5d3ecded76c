/*
 * Lets the user pick their forum device by asking FindDeviceAdapter to search for a device name,
 * starting from the one DeviceHelper reports. Each resume registers with the event bus and reruns
 * the search. The floating button opens a dialog to edit the name and search again. A chosen
 * result arrives as a DeviceChosen bus event, which is logged and ends the activity with
 * RESULT_OK. The name survives recreation through the saved state bundle.
 */
package com.valvidex.labs.search.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.XDALinerLayoutManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.one.interfaces.IRefreshButtonClick;
import com.valvidex.labs.one.ui.widget.RefreshButton;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.search.adapters.FindDeviceAdapter;
import com.valvidex.labs.search.entities.DeviceChosen;
import com.valvidex.labs.search.utils.DeviceHelper;

/**
 * Attempts to lookup the users device from the forum
 */

public class FindDeviceActivity extends AppCompatActivity implements IRefreshButtonClick {

    /**
     * Fields are package-private because FindDeviceActivity_ViewBinding, in this package, assigns
     * them directly when ButterKnife.bind runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_label)
    TextView searchLabel;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(android.R.id.empty)
    View emptyView;
    @BindView(R.id.refresh_button)
    RefreshButton refreshButton;
    @BindView(R.id.parent_cont)
    RelativeLayout parentCont;
    @BindView(R.id.search_devices_fab)
    FloatingActionButton fab;


    Context mContext;

    /**
     * Search term, replaced by dialog input and saved and restored under the key deviceName.
     */
    String mDeviceName;
    private FindDeviceAdapter mAdapter;
    /**
     * Tracks event bus registration so register and unregister do not repeat their work.
     */
    boolean mRegistered;

    /**
     * Called whenever a search is performed from the device selection screen
     */
    void onSearchFabClicked() {
        // The input starts with the current name, so confirming without edits repeats the same
        // search.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.my_device_find_device_title)
                .content(R.string.my_device_find_device_content)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(null, mDeviceName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // The name is stored first because both the label and the new search read
                        // it, and refreshButtonClicked(true) shows the loading state before
                        // searching.
                        mDeviceName = input.toString();
                        setSearchLabel(mDeviceName);
                        refreshButtonClicked(true);
                    }
                }).build();

        // Focus the input and select the prefilled device name
        final EditText editText = dialog.getInputEditText();
        if (editText != null) {
            editText.requestFocus();
            // Selection is posted to run later on the UI thread, after dialog.show() below has
            // returned.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.selectAll();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(Utils.getSetTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_device);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        mContext = this;
        mAdapter = new FindDeviceAdapter(this, this);

        // Initial search term, which onRestoreInstanceState replaces when the activity is
        // recreated.
        mDeviceName = DeviceHelper.getDeviceName(null);

        // Binding must follow setContentView because the lookups search the inflated layout, and
        // every bound field is null before this point.
        ButterKnife.bind(this);

        getWindow().setTitle(getResources().getString(R.string.choose_your_device));
        toolbar.setTitle(getResources().getString(R.string.choose_your_device));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshButton.setClickListener(this);

        // Animate the FAB in/out
        com.valvidex.labs.one.util.Utils.runPopAnimation(false, fab, fab.getContext());


        recyclerView.setLayoutManager(new XDALinerLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        ViewCompat.setOverScrollMode(recyclerView, View.OVER_SCROLL_NEVER);


        firstTimeDialogCheck();
    }


    /**
     * Display the on-boarding the first time this screen is opened
     */
    private void firstTimeDialogCheck() {

        // The flag is written only from the dialog's button callback, so the on-boarding dialog
        // reappears on each launch until its button is pressed.
        if (!Hub.getSharedPrefsHelper().getBoolean("device_find_first_time", false)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.choose_your_device)
                    .content(R.string.choose_your_device_first_text)
                    .positiveText(R.string.choose_your_device_done)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Hub.getSharedPrefsHelper().setPref("device_find_first_time", true);
                        }
                    }).show();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate and before onResume, so onResume searches for the restored
        // name.
        mDeviceName = savedInstanceState.getString("deviceName");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("deviceName", mDeviceName);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering before the search lets the DeviceChosen handler receive card selections
        // while results are shown.
        register();

        // Every resume reruns the search with loading shown, then updates the label to match.
        refreshButtonClicked(true);
        setSearchLabel(mDeviceName);

    }

    @Override
    protected void onStop() {
        super.onStop();

        unregister();
    }

    public void setSearchLabel(String name) {
        searchLabel.setText(String.format(getString(R.string.my_device_find_device_results), name));

    }

    /**
     * Hide/Show list/emptyview (errors and progress)
     *
     * @param error The error description
     */
    public void showResultsList(String error, int count, boolean networkError) {
        // Switches between the list and the empty view based on count. The error text is replaced
        // only when an error string is given, and networkError selects the int code passed to
        // updateEmptyText.
        UIUtils.updateEmptyViewState(parentCont, recyclerView, count);

        if (error != null) {
            UIUtils.updateEmptyText(emptyView, error, networkError ? 0 : 1);
        }
    }

    /**
     * A device was selected from the search results list
     *
     * @param dc The {@link DeviceChosen} event of the card that was clicked
     */
    @Subscribe
    public void onDeviceChosen(DeviceChosen dc) {
        // Logs the term from the chosen card, the name the user searched for, and the build model.
        EventHelper.MyDeviceSelected(dc.searchTerm, mDeviceName, Build.MODEL);

        // The caller receives RESULT_OK with no data intent.
        setResult(RESULT_OK);
        finish();

    }

    /**
     * Unregisters the EventBus service
     */
    public void unregister() {
        try {
            if (mRegistered) {
                Hub.getEventBus().unregister(this);
            }
            // The flag is cleared even if it was already false, and exceptions from the bus are
            // swallowed.
            mRegistered = false;
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Registers the EventBus service
     */
    public void register() {
        // The mRegistered guard means repeated onResume calls register only once per unregister.
        if (!mRegistered) {
            Hub.getEventBus().register(this);
            mRegistered = true;
        }
    }

    @Override
    public void refreshButtonClicked(boolean showLoading) {
        if (showLoading) {
            // Loading is shown only when requested, but a search always follows.
            UIUtils.showLoadingProgress(recyclerView, emptyView);
        }

        mAdapter.search(mDeviceName);
    }
}
