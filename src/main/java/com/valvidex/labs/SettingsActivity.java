/*
 * A settings screen that shows stored preferences in switches and summary rows and writes the
 * user's changes back. In onCreate the theme and language are applied before inflation, the views
 * are bound, setupSettings loads each stored value into its widget, and fetchDeviceInfo builds the
 * device-name candidates used later by the signature chooser. Each public on* entry point hands
 * off to a private handler. Most handlers store a flag through switchSetting. Some also change a
 * component's enabled state, recreate the activity, or show a snackbar that offers to restart the
 * app. Dialog choices are saved as soon as they are picked.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.entities.NotificationSettingToggled;
import com.valvidex.labs.search.utils.DeviceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The view fields are never assigned in this class. They are read only after onCreate has
     * called ButterKnife.bind, so using them before that point would hit null.
     */
    SwitchCompat launcherSwitch;

    SwitchCompat hideDisabledSwitch;

    SwitchCompat darkThemeSwitch;

    SwitchCompat labsNotificationsSwitch;

    SwitchCompat forumsNotificationsSwitch;

    TextView fontSizeSummary;

    SwitchCompat chromeTabsSwitch;

    SwitchCompat forumNewsSwitch;

    SwitchCompat teslaUnreadSwitch;

    SwitchCompat forceEnglishSwitch;

    SwitchCompat startNavdrawerClosedSwitch;

    SwitchCompat analyticsSwitch;

    TextView signaturePrefSummary;

    RelativeLayout forumNewsCont;

    RelativeLayout customGridCont;

    TextView customGridPortrait;

    TextView customGridLandscape;

    SwitchCompat clipboardCopySwitch;

    SwitchCompat testBuildOptInSwitch;

    FrameLayout parentCont;

    View labsSettingsCont;

    View launcherCont;

    View testBuildOptinCont;

    RelativeLayout fontSizeCont;

    RelativeLayout signaturePrefCont;

    RelativeLayout unseenThreadCont;

    TextView unseenThreadSummary;

    Toolbar toolbar;

    /**
     * Set to this activity in onCreate. The casts to Activity in fontSizeClicked and
     * toggleDarkTheme rely on that.
     */
    Context mContext;
    /**
     * Holds six raw device-name candidates filled by fetchDeviceInfo. The entries may repeat;
     * parseDeviceChoices removes the duplicates after formatting them.
     */
    String[] devicesChoices;
    /**
     * The two defaults and two maximums come from Utils.GridSize in setupSettings. The defaults
     * are the fallback when no grid preference is stored, and the maximums are the upper bounds of
     * the pickers.
     */
    int defaultPortrait;
    int defaultLandscape;
    int maxPortrait;
    int maxLandscape;
    /**
     * These are the lower bounds of the grid pickers. When both maximums equal them,
     * onCustomGridClick shows a snackbar instead of the chooser.
     */
    final int MIN_PORTRAIT = 2;
    final int MIN_LANDSCAPE = 3;

    /**
     * The on* methods are the entry points for the views. Each one forwards to a private handler
     * that reads the view's current checked state.
     */
    void onForumsLauncherSwitchClicked() {
        forumsLauncherSwitchClicked();
    }

    void onHideDisabledSwitchClicked() {
        hideDisabledSwitchClicked();
    }

    void onDarkThemeSwitchClicked() {
        darkThemeSwitchClicked();
    }

    void onFontSizeClick() {
        fontSizeClicked();
    }

    void onChromeTabsSwitchClicked() {
        chromeTabsSwitchClicked();
    }

    void onTeslaUnreadSwitchClicked() {
        teslaUnreadSwitchClicked();
    }

    void onForceEnglishSwitchClicked() {
        forceEnglishSwitchClicked();
    }

    void onStartNavdrawerClosedSwitchClicked() {
        startNavdrawerClosedSwitchClicked();
    }

    void onAnalyticsSwitchClicked() {
        analyticsSwitchClicked();
    }

    void onTestBuildOptInSwitchClicked() {
        testBuildOptInSwitchClicked();
    }

    void onCustomGridClick() {
        // With maxPortrait 2 and maxLandscape 3, neither picker could offer more than one value,
        // so only the not-available snackbar appears. If either maximum is higher, for example
        // maxPortrait 3, the chooser opens.
        if(MIN_PORTRAIT == maxPortrait && MIN_LANDSCAPE == maxLandscape) {
            Snackbar snack = Snackbar.make(parentCont, mContext.getString(R.string.settings_custom_grid_dialog_na), Snackbar.LENGTH_LONG);
            Utils.styleSnackbar(mContext, snack);
            snack.show();
        } else {
            showCustomGridChooser();
        }
    }

    void onLabsNotificationsSwitchClicked() {
        labsNotificationsSwitchClicked();
    }

    void onForumsNotificationsSwitchClicked() {
        forumsNotificationsSwitchClicked();
    }

    void onForumNewsPrefClick() {
        forumNewsSwitchClicked();
    }

    void onSignaturePrefClick() {
        signaturePrefClick();
    }

    void onClipboardCopySwitchClicked() {
        clipboardCopySwitchClicked();
    }

    void onUnseenThreadPrefClick() {
        unseenThreadPrefClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and forced language must be applied before super.onCreate and setContentView,
        // otherwise the layout inflates with the old theme and locale. This is why theme and
        // language changes need a recreate or restart.
        setTheme(Utils.getSetTheme());
        Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        // mContext must be set before setupSettings, which reads strings and grid sizes through
        // it.
        mContext = this;

        // The view fields, starting with toolbar on the next lines, are usable only after this
        // bind.
        ButterKnife.bind(this);

        getWindow().setTitle(getResources().getString(R.string.action_settings));
        toolbar.setTitle(getResources().getString(R.string.action_settings));
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar has
        // run. These calls enable the up arrow that onOptionsItemSelected handles as home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupSettings();
        // Must run before signaturePrefClick, which iterates devicesChoices.
        fetchDeviceInfo();

        // The bundle is null only on a first launch. The recreate calls after a theme or font
        // change do not log the settings-loaded event again.
        if (savedInstanceState == null)
            EventHelper.SettingsLoaded();

        if (Utils.isPlay())
            hideLabs();
    }

    /**
     * Hides the test-build opt-in, labs settings and launcher rows. The matching preferences keep
     * whatever values they already hold.
     */
    private void hideLabs() {
        testBuildOptinCont.setVisibility(View.GONE);
        labsSettingsCont.setVisibility(View.GONE);
        launcherCont.setVisibility(View.GONE);
    }

    /**
     * Builds shorter variants by dropping leading words. For "A B C D", short is "B C D" and
     * shorter is "C D". For "A B C", short is "B C" and shorter stays "A B C". For one or two
     * words all three stay equal. The manufacturer gets an upper-case first letter, so "samsung"
     * becomes "Samsung".
     */
    private void fetchDeviceInfo() {
        String deviceName = DeviceHelper.getDeviceName();
        String manufacturer = Build.MANUFACTURER.substring(0, 1).toUpperCase() + Build.MANUFACTURER.substring(1);
        String shortDeviceName = deviceName;
        String shorterDeviceName = deviceName;
        int deviceNameWordCount = deviceName.split(" ").length;

        // 3 words: also offer the name without its first word
        if(deviceNameWordCount == 3) {
            shortDeviceName = deviceName.split(" ", 2)[1];
        }

        // four or more words: also offer the name without its first word and without its first 2 words
        if(deviceNameWordCount  >= 4) {
            shortDeviceName = deviceName.split(" ", 2)[1];
            shorterDeviceName = deviceName.split(" ", 3)[2];
        }

        devicesChoices = new String[] {
                deviceName,
                shortDeviceName,
                shorterDeviceName,
                manufacturer + " " + Build.MODEL,
                Build.MODEL,
                Build.DEVICE
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up or home item is handled here. Returning false for other items lets other
        // menu handlers process them.
        if (item.getItemId() != android.R.id.home)
            return false;

        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pushes each stored value into its widget. The defaults differ by key: the launcher,
     * hide-disabled and clipboard switches use getBoolean with no explicit default, while
     * notifications, custom tabs and unread counts default to on.
     */
    private void setupSettings() {
        // set ripples color
        Utils.addRippleToView(mContext, fontSizeCont, 0, R.color.accent);
        Utils.addRippleToView(mContext, customGridCont, 0, R.color.accent);
        Utils.addRippleToView(mContext, signaturePrefCont, 0, R.color.accent);
        Utils.addRippleToView(mContext, unseenThreadCont, 0, R.color.accent);

        // hide unseen thread preference cont if we're not logged in
        if (!Hub.isLoggedIn())
            unseenThreadCont.setVisibility(View.GONE);

        if (Utils.isPlay()) {
            forumNewsCont.setVisibility(View.VISIBLE);
        }

        launcherSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_forum_launcher_enabled"));
        // silent is true here, so the stored launcher state is re-applied on every open without
        // showing the warning snackbar.
        toggleForumsLauncherIcon(launcherSwitch.isChecked(), true);

        hideDisabledSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_hide_disabled_apps"));
        labsNotificationsSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_labs_notifications", true));
        forumsNotificationsSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_forums_notifications", true));
        darkThemeSwitch.setChecked(Utils.isDarkTheme(mContext));
        fontSizeSummary.setText(getFontSizeSummary(Hub.getSharedPrefsHelper().getInt("settings_font_size", 0)));
        chromeTabsSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_chrome_tabs_enabled", true));
        teslaUnreadSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_teslaunread_enabled", true));
        forceEnglishSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_force_english", false));
        startNavdrawerClosedSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_start_navdrawer_closed", false));
        analyticsSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("analytics_opt_in", false));
        // Release channel 0 is shown as opted into test builds. A missing value defaults to 1,
        // which means opted out.
        final int labsRc = Hub.getSharedPrefsHelper().getInt("labs_release_chan", 1);
        testBuildOptInSwitch.setChecked(labsRc== 0);
        // The default depends on Utils.isPlay(): the switch starts off when it is true and on when
        // it is false.
        forumNewsSwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_forum_news_hidden", !Utils.isPlay()));
        signaturePrefSummary.setText(Utils.getSavedSignature());

        // Value 1, which is also the default, shows the last-page label with the default tag
        // appended. Any other value shows the first-page label. The indices match
        // unseenThreadPrefClick's list.
        int unseenPref = Hub.getSharedPrefsHelper().getInt("settings_unseen_thread", 1);
        String defaultTag = mContext.getString(R.string.default_tag);
        String lastPage = String.format("%s %s", mContext.getString(R.string.settings_thread_starting_page_last), defaultTag);
        unseenThreadSummary.setText(unseenPref == 1 ? lastPage : mContext.getString(R.string.settings_thread_starting_page_first));

        clipboardCopySwitch.setChecked(Hub.getSharedPrefsHelper().getBoolean("settings_clipboard_copy_enabled"));
        // As with the launcher icon, the component state is re-applied silently to match the
        // stored flag.
        toggleClipboardCopyIntent(clipboardCopySwitch.isChecked(), true);

        Utils.GridSize gridSize = new Utils.GridSize().calculateSize(mContext);
        defaultPortrait = gridSize.mPortrait;
        defaultLandscape = gridSize.mLandscape;
        maxPortrait = gridSize.mMaxPortrait;
        maxLandscape = gridSize.mMaxLandscape;

        setupGrid();
    }

    /**
     * Refreshes both grid labels from preferences, falling back to the computed defaults. The
     * picker listeners call it after every change so the row stays current while the dialog is
     * open.
     */
    private void setupGrid() {
        customGridPortrait.setText(String.valueOf(Hub.getSharedPrefsHelper().getInt("settings_grid_portrait", defaultPortrait)));
        customGridLandscape.setText(String.valueOf(Hub.getSharedPrefsHelper().getInt("settings_grid_landscape", defaultLandscape)));
    }

    /**
     * Stores the flag and returns it unchanged. This lets callers pass the stored value straight
     * into a toggle method, as forumsLauncherSwitchClicked does.
     */
    private boolean switchSetting(String setting, boolean switched) {
        Hub.getSharedPrefsHelper().setPref(setting, Boolean.valueOf(switched));
        return switched;
    }

    private void darkThemeSwitchClicked() {
        boolean switched = darkThemeSwitch.isChecked();
        toggleDarkTheme(switched);
    }

    /**
     * The four items sit at indices 0 to 3, the same mapping getFontSizeSummary uses. The saved
     * index, default 0, is preselected. Picking an item saves it, resets Hub.mFontSize to null and
     * recreates the activity.
     */
    private void fontSizeClicked() {
        String defaultTag = mContext.getString(R.string.default_tag);
        String[] parsedArray = {
                String.format("%s %s", mContext.getString(R.string.settings_font_size_normal), defaultTag),
                mContext.getString(R.string.settings_font_size_big),
                mContext.getString(R.string.settings_font_size_bigger),
                mContext.getString(R.string.settings_font_size_biggest)};
        int savedIndex = Hub.getSharedPrefsHelper().getInt("settings_font_size", 0);

        new MaterialDialog.Builder(mContext)
                .title(R.string.settings_font_size_title)
                .content(R.string.settings_font_size_summary)
                .items(parsedArray)
                .itemsCallbackSingleChoice(savedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        fontSizeSummary.setText(getFontSizeSummary(which));
                        Hub.getSharedPrefsHelper().setPref("settings_font_size", which);
                        Hub.mFontSize = null;
                        Activity ma = (Activity) mContext;
                        ma.recreate();
                        return true;
                    }
                })
                .positiveText(R.string.settings_font_size_button)
                .show();
    }

    private void chromeTabsSwitchClicked() {
        switchSetting("settings_chrome_tabs_enabled", chromeTabsSwitch.isChecked());
    }

    private void startNavdrawerClosedSwitchClicked() {
        switchSetting("settings_start_navdrawer_closed", startNavdrawerClosedSwitch.isChecked());
    }

    /**
     * Turning the switch off first resets both launcher unread counts to 0, so no stale badge is
     * left behind, and only then stores the flag.
     */
    private void teslaUnreadSwitchClicked() {
        boolean isChecked = teslaUnreadSwitch.isChecked();
        // if we disabled it, make sure to reset the count
        if(!isChecked) {
            Utils.updateTeslaUnreadCount("/.LabsLauncher", 0);
            Utils.updateTeslaUnreadCount("/.ForumLauncher", 0);
        }

        switchSetting("settings_teslaunread_enabled", isChecked);
    }

   /**
    * The flag is saved at once, but Utils.forceEnglish runs only in onCreate. An indefinite
    * snackbar therefore offers a restart through Utils.triggerRebirth.
    */
   private void forceEnglishSwitchClicked() {
       boolean isChecked = forceEnglishSwitch.isChecked();

       switchSetting("settings_force_english", isChecked);

       Snackbar snack = Snackbar.make(parentCont, mContext.getString(R.string.settings_force_english_restart_snackbar), Snackbar.LENGTH_INDEFINITE)
               .setAction(mContext.getString(R.string.settings_force_english_restart_button), new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Utils.triggerRebirth(mContext);
                   }
               });
        Utils.styleSnackbar(mContext, snack);
       snack.show();
    }

    private void analyticsSwitchClicked() {
        final boolean isChecked = analyticsSwitch.isChecked();

        switchSetting("analytics_opt_in", isChecked);

        // Opting in starts the event helper right away and needs no restart. Only opting out
        // reaches the restart snackbar below.
        if(isChecked) {
            EventHelper.init();
            return;
        }

        Snackbar snack = Snackbar.make(parentCont, mContext.getString(R.string.settings_analytics_restart_snackbar), Snackbar.LENGTH_INDEFINITE)
                .setAction(mContext.getString(R.string.settings_analytics_restart_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.triggerRebirth(mContext);
                    }
                });
        Utils.styleSnackbar(mContext, snack);
        snack.show();
    }

    /**
     * The checked state maps to the same channel values setupSettings reads: 0 when checked, 1
     * when not.
     */
    private void testBuildOptInSwitchClicked() {
        final int rc;
        if(testBuildOptInSwitch.isChecked()) {
            rc = 0;
        } else {
            rc = 1;
        }
        Hub.getSharedPrefsHelper().setPref("labs_release_chan", rc);
    }

    private void forumsLauncherSwitchClicked() {
        // The value just stored is passed on with silent false, so enabling the icon shows the
        // warning snackbar.
        toggleForumsLauncherIcon(switchSetting("settings_forum_launcher_enabled", launcherSwitch.isChecked()), false);
    }

    private void clipboardCopySwitchClicked() {
        toggleClipboardCopyIntent(switchSetting("settings_clipboard_copy_enabled", clipboardCopySwitch.isChecked()), false);
    }

    private void hideDisabledSwitchClicked() {
        switchSetting("settings_hide_disabled_apps", hideDisabledSwitch.isChecked());
    }

    private void labsNotificationsSwitchClicked() {
        switchSetting("settings_labs_notifications", labsNotificationsSwitch.isChecked());
        // The event is posted after the preference is written, so subscribers that read the
        // setting see the new value. The forums handler below does the same.
        Hub.getEventBus().post(new NotificationSettingToggled());
    }

    private void forumsNotificationsSwitchClicked() {
        switchSetting("settings_forums_notifications", forumsNotificationsSwitch.isChecked());
        Hub.getEventBus().post(new NotificationSettingToggled());
    }

    private void forumNewsSwitchClicked() {
        switchSetting("settings_forum_news_hidden", forumNewsSwitch.isChecked());
    }

    /**
     * Enables or disables CopyTextActivity as a component. DONT_KILL_APP keeps the process alive
     * through the change. The warning appears only when enabling and silent is false.
     */
    private void toggleClipboardCopyIntent(boolean enabled, boolean silent) {
        PackageManager p = getPackageManager();
        ComponentName componentName = new ComponentName(this, CopyTextActivity.class);
        p.setComponentEnabledSetting(componentName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        if (enabled && !silent) {
            String toast = getResources().getString(R.string.settings_clipboard_copy_warning);
            Snackbar snack = Snackbar.make(parentCont,  toast, Snackbar.LENGTH_LONG);
            Utils.styleSnackbar(mContext, snack);
            snack.show();
        }
    }

    /**
     * Utils.toggleForumsLauncherIcon applies the change. The snackbar follows the same
     * enabled-and-not-silent rule as the clipboard toggle.
     */
    private void toggleForumsLauncherIcon(boolean enabled, boolean silent) {
        Utils.toggleForumsLauncherIcon(mContext, enabled);

        if (enabled && !silent) {
            String toast = String.format(getResources().getString(R.string.settings_forums_launcher_warning),
                    getResources().getString(R.string.settings_forums_title),
                    getResources().getString(R.string.settings_forums_launcher_shown));
            Snackbar snack = Snackbar.make(parentCont,  toast, Snackbar.LENGTH_LONG);
            Utils.styleSnackbar(mContext, snack);
            snack.show();
        }
    }

    private void toggleDarkTheme(boolean enabled) {
        // Dark maps to 0 and light to 1, and the same value is written to both theme keys. The
        // recreate is needed because setTheme is applied only in onCreate.
        int themeToUse = enabled ? 0 : 1;
        Hub.getSharedPrefsHelper().setPref("theme", themeToUse);
        Hub.getSharedPrefsHelper().setPref("discover_theme", themeToUse);
        Activity ma = (Activity) mContext;
        ma.recreate();
    }

    /**
     * Each picker change is written to preferences immediately and sets Hub.mSettingsChanged, so
     * the positive button only closes the dialog. Minimums are set first, then the listeners, then
     * the maximums, and the stored values are applied only after the bounds exist.
     */
    private void showCustomGridChooser() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_grid, null);

        final NumberPicker portrait = (NumberPicker) view.findViewById(R.id.number_picker_portrait);
        final NumberPicker landscape = (NumberPicker) view.findViewById(R.id.number_picker_landscape);

        portrait.setMinValue(MIN_PORTRAIT);
        landscape.setMinValue(MIN_LANDSCAPE);

        portrait.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                Hub.getSharedPrefsHelper().setPref("settings_grid_portrait", newVal);
                Hub.mSettingsChanged = true;
                setupGrid();
            }
        });

        landscape.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                Hub.getSharedPrefsHelper().setPref("settings_grid_landscape", newVal);
                Hub.mSettingsChanged = true;
                setupGrid();
            }
        });

        portrait.setMaxValue(maxPortrait);
        landscape.setMaxValue(maxLandscape);

        // set grid size
        portrait.setValue(Hub.getSharedPrefsHelper().getInt("settings_grid_portrait", defaultPortrait));
        landscape.setValue(Hub.getSharedPrefsHelper().getInt("settings_grid_landscape", defaultLandscape));

        // tint dividers
        setDividerColor(portrait, Utils.getColor(mContext, R.color.accent));
        setDividerColor(landscape, Utils.getColor(mContext, R.color.accent));

        builder.title(getResources().getString(R.string.settings_custom_grid_dialog_title));
        builder.titleColor(Utils.getColor(mContext, R.color.accent));
        builder.customView(view, true);
        builder.positiveText(getResources().getString(R.string.settings_custom_grid_dialog_positive));
        builder.show();
    }

    // replaces the picker's private selection divider drawable via reflection
    private void setDividerColor(NumberPicker picker, int color) {
        // Scans the declared fields for the divider and stops at the first match. If no field has
        // that name, the picker is left unchanged. Reflection errors are printed and ignored, so
        // the dialog still opens.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Entry 0 is the web title, and the rest are formatted device bylines. If the saved signature
     * text is not in the list, for example after the device name changes, indexOf returns -1 and
     * the first entry is preselected instead.
     */
    private void signaturePrefClick() {
        final String labsName = mContext.getString(R.string.settings_signature_byline_labs);
        final List<String> parsedList = parseDeviceChoices(labsName);
        final String[] parsedArray = parsedList.toArray(new String[parsedList.size()]);
        int savedIndex = parsedList.indexOf(Utils.getSavedSignature());

        if (savedIndex == -1) savedIndex = 0;

        new MaterialDialog.Builder(mContext)
                .title(R.string.settings_signature_pref_chooser_title)
                .items(parsedArray)
                .itemsCallbackSingleChoice(savedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The chosen text is stored even for entry 0. settings_no_signature
                        // records separately whether that first entry was picked.
                        signaturePrefSummary.setText(text);
                        // the first entry means no signature
                        Hub.getSharedPrefsHelper().setPref("settings_no_signature", Boolean.valueOf(which == 0));
                        Hub.getSharedPrefsHelper().setPref("settings_signature", text.toString());
                        return true;
                    }
                })
                .positiveText(R.string.settings_signature_pref_chooser_button).show();
    }

    /**
     * Index 0 is the first page and index 1 the last page, and the default is 1. The indices match
     * the values setupSettings reads back for the summary.
     */
    private void unseenThreadPrefClick() {
        String defaultTag = mContext.getString(R.string.default_tag);
        String[] parsedArray = {
                mContext.getString(R.string.settings_thread_starting_page_first),
                String.format("%s %s", mContext.getString(R.string.settings_thread_starting_page_last), defaultTag)};
        int savedIndex = Hub.getSharedPrefsHelper().getInt("settings_unseen_thread", 1);

        new MaterialDialog.Builder(mContext)
                .title(R.string.settings_thread_starting_page_title)
                .content(R.string.settings_thread_starting_page_content)
                .items(parsedArray)
                .itemsCallbackSingleChoice(savedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        unseenThreadSummary.setText(text);
                        Hub.getSharedPrefsHelper().setPref("settings_unseen_thread", which);
                        return true;
                    }
                })
                .positiveText(R.string.settings_thread_starting_page_button).show();
    }

    /**
     * Returns the web title followed by one byline per trimmed device choice, skipping any byline
     * already present. A two-word device name makes the first three choices identical, so only one
     * byline is added for them, and the list never exceeds seven entries.
     */
    private List<String> parseDeviceChoices(String labsName) {
        List<String> parsedChoices = new ArrayList<>();

        parsedChoices.add(mContext.getString(R.string.settings_signature_pref_web_title));

        for(String str : devicesChoices) {
            String parsedStr = mContext.getString(R.string.settings_signature_byline_string, str.trim(), labsName);
            if(!parsedChoices.contains(parsedStr))
                parsedChoices.add(parsedStr);
        }

        return parsedChoices;
    }

    /**
     * Values 1 to 3 pick the larger sizes. Value 0, or any value outside that range, falls back to
     * the normal label with the default tag appended.
     */
    private String getFontSizeSummary(int fontSize) {
        String defaultTag = mContext.getString(R.string.default_tag);
        String fontSummary = String.format("%s %s", mContext.getString(R.string.settings_font_size_normal), defaultTag);

        switch(fontSize) {
            case 1:
                fontSummary = mContext.getString(R.string.settings_font_size_big);
                break;
            case 2:
                fontSummary = mContext.getString(R.string.settings_font_size_bigger);
                break;
            case 3:
                fontSummary = mContext.getString(R.string.settings_font_size_biggest);
                break;
        }

        return fontSummary;
    }
}
