/*
 * Hosts a two-tab pager of thread and section search results and owns the current search term
 * shown as the action bar subtitle. The term survives recreation through the saved-state bundle
 * under "search_term", and when it is still null at onStart the input dialog opens automatically.
 * Submitting the dialog trims the text, stores it, updates the subtitle, posts a SearchPlusRequest
 * on the Hub event bus and records the search through EventHelper. The floating button reopens the
 * same dialog, prefilled with the current term.
 */
package com.valvidex.labs.one.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.SearchPlusRequest;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.one.util.Utils;

public class SearchPlusPagerFragment extends Fragment {
    /**
     * Created in onCreate so it already exists when onViewCreated attaches it to the ViewPager.
     */
    private SearchPlusFragmentPagerAdapter mAdapter;
    Context mContext;
    Activity mActivity;
    String mSearchTerm;
    @BindView(R.id.search_fab)
    FloatingActionButton fab;

    public SearchPlusPagerFragment() {
    }

    public static SearchPlusPagerFragment getInstance() {
        return new SearchPlusPagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and activity are captured once here and reused later by the dialog and the
        // action bar calls.
        mContext = getContext();
        mActivity = getActivity();
        // The child fragment manager nests the tab fragments under this fragment.
        mAdapter = new SearchPlusFragmentPagerAdapter(getChildFragmentManager());
        if (savedInstanceState != null)
            mSearchTerm = savedInstanceState.getString("search_term");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.one_search_plus_fragment, container, false);
        ButterKnife.bind(this, fragmentLayout);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(mAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragment_sliding_tab_layout);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the pager
        // must have its adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        ActionBar actionBar = UIUtils.getSupportActionBar(mActivity);
        actionBar.show();
        actionBar.setTitle(R.string.search_plus);
        // A null term on first launch leaves the subtitle empty until the dialog is answered.
        actionBar.setSubtitle(mSearchTerm);
        Utils.runPopAnimation(false, fab, fab.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no term yet the user is prompted at once; after a restore the saved term skips the
        // prompt.
        if (mSearchTerm == null)
            onSearchFabClicked();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_term", mSearchTerm);
    }

    /**
     * getCount fixes the tabs at two, so getItem and getPageTitle are only asked for positions 0
     * and 1, mapped to threads and sections.
     */
    private class SearchPlusFragmentPagerAdapter extends FragmentPagerAdapter {
        public SearchPlusFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SearchPlusThreadFragment();
                case 1:
                    return new SearchPlusSectionFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.search_plus_threads);
                case 1:
                    return getString(R.string.search_plus_sections);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @OnClick(R.id.search_fab)
    void onSearchFabClicked() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .content(R.string.search_thread_title_text)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(null, mSearchTerm, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Trimming turns input such as "  foo " into "foo" for the subtitle, the
                        // posted request and the EventHelper call alike.
                        mSearchTerm = input.toString().trim();
                        // Any exception while updating the subtitle is caught and ignored, so the
                        // request is still posted.
                        try {
                            ActionBar actionBar = UIUtils.getSupportActionBar(mActivity);
                            actionBar.setSubtitle(mSearchTerm);
                        } catch (Exception e) {
                        }
                        Hub.getEventBus().post(new SearchPlusRequest(mSearchTerm));
                        EventHelper.ForumSearched(mSearchTerm);
                    }
                }).build();
        // The select-all is posted to the field's message queue so it runs after the current pass,
        // leaving the prefilled term selected so typing replaces it.
        final EditText inputView = dialog.getInputEditText();
        if (inputView != null) {
            inputView.requestFocus();
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    inputView.selectAll();
                }
            });
        }
        dialog.show();

    }
}
