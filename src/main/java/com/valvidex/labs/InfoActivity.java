package com.valvidex.labs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvidex.labs.views.ChangelogDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InfoActivity extends AppCompatActivity {
    /**
     * Targets of translateLinkClick and sourceLinkClick, opened through Utils.launchUrl.
     */
    static String TRANSLATE_URL = "https://crowdin.com/project/xda-labs";
    static String SOURCE_URL = "https://github.com/xda/XDA-Labs";

    //the following fields are made package private in order not to require getters and setters
    // for the butterknife generated code
    TextView versionText;
    TextView aboutSummary;
    TextView copyrightName;
    /**
     * Each section has a content container that holds inflated rows, a header that receives
     * clicks, and an arrow that shows its state; the three views of a section are always passed
     * together to expanderClicked.
     */
    LinearLayout creditsContentCont;
    RelativeLayout creditsHeader;
    ImageView creditsArrow;
    LinearLayout translationsContentCont;
    RelativeLayout translationsHeader;
    ImageView translationsArrow;
    LinearLayout librariesContentCont;
    RelativeLayout librariesHeader;
    ImageView librariesArrow;
    Toolbar toolbar;

    /**
     * Set to this activity in onCreate before binding; the click handlers and row listeners use it
     * to launch links and read resources.
     */
    Context mContext;

    /**
     * Current expanded state of each section and whether the changelog dialog is up; all four
     * start false on a fresh launch and are saved in onSaveInstanceState.
     */
    boolean creditsExpanded = false;
    boolean translationsExpanded = false;
    boolean librariesExpanded = false;
    boolean changelogShowing = false;

    //this hash map is keyed on license shortname and points to license text
    private static Map<String, String> licenseText;

    /**
     * Called from the binding class's click listeners; each one forwards to the matching action.
     */
    void changelogClick() {
        showChangelog();
    }

    void threadLinkClick() {
        visitThread();
    }

    void telegramLinkClick() {
        launchTelegram();
    }

    void translateLinkClick() {
        Utils.launchUrl(mContext, TRANSLATE_URL);
    }

    void sourceLinkClick() {
        Utils.launchUrl(mContext, SOURCE_URL);
    }

    /**
     * The assignment inside the argument flips the field first and then passes the new value, so a
     * collapsed section (false) becomes true and is shown with the up arrow; the other two
     * sections use the same pattern.
     */
    void creditsClick() {
        expanderClicked(creditsExpanded = !creditsExpanded
                , creditsArrow, creditsContentCont);
    }

    void translationsClick() {
        expanderClicked(translationsExpanded = !translationsExpanded
                , translationsArrow, translationsContentCont);
    }

    void librariesClick() {
        expanderClicked(librariesExpanded = !librariesExpanded
                , librariesArrow, librariesContentCont);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so that the
        // inflated views pick them up.
        setTheme(Utils.getSetTheme());
        Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));

        mContext = this;
        // Binding must follow setContentView because it looks views up in the inflated layout; the
        // setup calls below depend on the bound fields.
        ButterKnife.bind(this);

        // The about string is a format pattern that takes the app name as its argument; the result
        // titles both the window and the toolbar.
        String title = String.format(getResources().getString(R.string.navdrawer_about), getResources().getString(R.string.app_name));
        getWindow().setTitle(title);
        toolbar.setTitle(title);

        setupAbout();
        setupCredits();
        setupTranslations();
        setupLibraries();

        // The toolbar becomes the action bar here, so getSupportActionBar returns it; its up arrow
        // is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Restoring runs after the setup calls, so each section already holds its rows when its
        // visibility is set; the loaded event is reported only on a fresh start, not on
        // recreation.
        if (savedInstanceState != null) {
            restoreExpanded(savedInstanceState);
            checkChangelog(savedInstanceState);
        } else
            EventHelper.AboutLoaded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back key; other items return false so normal
        // menu handling continues.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets each flag straight from the bundle rather than toggling it, so the views match the
     * saved state and the next header click flips from there; a missing key reads as false and
     * leaves the section collapsed.
     */
    private void restoreExpanded(final Bundle savedInstanceState) {
        expanderClicked(creditsExpanded = savedInstanceState.getBoolean("creditsExpanded")
                , creditsArrow, creditsContentCont);
        expanderClicked(translationsExpanded = savedInstanceState.getBoolean("translationsExpanded")
                , translationsArrow, translationsContentCont);
        expanderClicked(librariesExpanded = savedInstanceState.getBoolean("librariesExpanded")
                , librariesArrow, librariesContentCont);
    }

    /**
     * Reopens the dialog only if it was showing when state was saved; the assignment also copies
     * the saved flag into changelogShowing.
     */
    private void checkChangelog(final Bundle bundle) {
        if (changelogShowing = bundle.getBoolean("changelogShowing"))
            showChangelog();
    }

    private void visitThread() {
        // Opens the forum thread inside the app's own MainActivity rather than an external
        // browser, by handing it the thread address in the parsed_url extra.
        Intent intent = new Intent(this, com.valvidex.labs.one.ui.MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("parsed_url", "http://forum.xda-developers.com/android/apps-games/labs-t3241866");
        startActivity(intent);
    }

    private void launchTelegram() {
        // Uses the three-argument launchUrl overload, unlike the two-argument calls used for the
        // other links.
        Utils.launchUrl(mContext, Constants.TELEGRAM_GROUP, true);
    }

    private void showChangelog() {
        final SharedPrefsHelper sph = Hub.getSharedPrefsHelper();
        // A missing timestamp means no changelog has been stored, so a toast is shown instead of a
        // dialog and changelogShowing is left as it was.
        final String timestamp = sph.getPref("changelog_timestamp");
        if (timestamp == null) {
            Toast.makeText(mContext, mContext.getString(R.string.changelog_not_fetched)
                    , Toast.LENGTH_LONG).show();
            return;
        }

        // The version name, text and timestamp all come from the same preferences helper; the
        // accent colour is passed to the dialog as well.
        final ChangelogDialog cd = new ChangelogDialog(mContext, sph.getPref("changelog_version_name")
                , sph.getPref("changelog_text"), timestamp, ContextCompat.getColor(mContext, R.color.accent));
        // Clearing the flag on dismiss keeps a saved state from reopening a dialog the user
        // already closed; the flag is set only after show, so it becomes true once a dialog
        // exists.
        cd.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                changelogShowing = false;
            }
        });
        cd.show();
        changelogShowing = true;
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // These keys must match the ones read in restoreExpanded and checkChangelog.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("creditsExpanded", creditsExpanded);
        savedInstanceState.putBoolean("translationsExpanded", translationsExpanded);
        savedInstanceState.putBoolean("librariesExpanded", librariesExpanded);
        savedInstanceState.putBoolean("changelogShowing", changelogShowing);
    }

    /*
    private part
     */

    private void setupAbout() {
        // If looking up the version name throws, the exception is swallowed and the version view
        // keeps its layout text; debug builds get a suffix, so version 1.2 shows as '1.2 (debug)'.
        try {
            final String version = Utils.getAppVersionName(mContext, getPackageName());
            versionText.setText(String.format(Locale.getDefault(), "%s%s", version
                    , BuildConfig.DEBUG ? " (debug)" : ""));
        }
        catch (Exception e) { }

        aboutSummary.setText(String.format(getString(R.string.about_summary), getString(R.string.app_name)));
        copyrightName.setText(String.format("%s %s", mContext.getString(R.string.about_copyright)
                , mContext.getString(R.string.about_copyright_name)));
    }

    private void setupCredits() {
        final String[] creditList = getResources().getStringArray(R.array.about_credits_list);
        populateCreditsList(creditList);
        // The same ripple setup, using the raised background and accent colours, is repeated for
        // the translations and libraries headers.
        Utils.addRippleToView(mContext, creditsHeader, Utils.getAttrColor(mContext, R.attr.raisedBg), Utils.getColor(mContext, R.color.accent));
    }

    private void populateCreditsList(final String[] creditList) {
        for (String item : creditList) {
            LinearLayout aboutCreditsItem = (LinearLayout) getLayoutInflater().inflate(R.layout.about_credits_item, null);
            // Each entry must have the form name::role; an entry without '::' yields only one
            // part, and splitItem[1] then throws. For 'A::B', the name view shows A and the role
            // view shows B.
            final String splitItem[] = item.split("::");
            ((TextView) aboutCreditsItem.findViewById(R.id.name)).setText(splitItem[0]);
            ((TextView) aboutCreditsItem.findViewById(R.id.role)).setText(splitItem[1]);
            creditsContentCont.addView(aboutCreditsItem);
        }
    }

    private void setupTranslations() {
        final String[] translationList = getResources().getStringArray(R.array.about_translations_list);
        populateTranslationsList(translationList);
        Utils.addRippleToView(mContext, translationsHeader, Utils.getAttrColor(mContext, R.attr.raisedBg), Utils.getColor(mContext, R.color.accent));
    }

    private void populateTranslationsList(final String[] translationList) {
        for (String item : translationList) {
            RelativeLayout aboutTranslationsItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.about_translations_item, null);
            // Entries take the form code::names, and the code names two resources: a drawable for
            // the flag and a string called code_title for the language label, so 'xx::…' looks up
            // drawable xx and string xx_title. getIdentifier returns 0 when a name is missing, so
            // both resources must exist for the row to render.
            final String splitItem[] = item.split("::");
            final int flag = mContext.getResources().getIdentifier(splitItem[0], "drawable"
                    , getPackageName());
            final int title = mContext.getResources().getIdentifier(splitItem[0] + "_title"
                    , "string", getPackageName());
            ((TextView) aboutTranslationsItem.findViewById(R.id.language)).setText(title);
            ((TextView) aboutTranslationsItem.findViewById(R.id.names)).setText(splitItem[1]);
            ((ImageView) aboutTranslationsItem.findViewById(R.id.flag)).setImageResource(flag);
            translationsContentCont.addView(aboutTranslationsItem);
        }
    }

    private void setupLibraries() {
        final String[] librariesList = getResources().getStringArray(R.array.about_libraries_list);
        // The map is static but rebuilt on every call, so each activity creation replaces it; its
        // keys are the short names used as the fourth field of a library entry.
        licenseText = new HashMap<>();
        licenseText.put("apache2", "Licensed under the Apache License, v2.0");
        licenseText.put("mit", "Licensed under the MIT License");
        licenseText.put("lgplv3", "Licensed under the GPU LGPLv3");
        licenseText.put("gpl", "Licensed under the GPU GPLv3");
        licenseText.put("bsd", "Licensed under the BSD License");
        licenseText.put("epl", "Licensed under the Eclipse Public License, v1.0");
        populateLibrariesList(librariesList);
        Utils.addRippleToView(mContext, librariesHeader, Utils.getAttrColor(mContext, R.attr.raisedBg), Utils.getColor(mContext, R.color.accent));
    }

    /**
     * Returns the display text for a license short name; a name that is not in the map gets null
     * back from get.
     */
    private String licenseString(final String license) {
        try {
            return licenseText.get(license);
        } catch (Exception e) {
            return "";
        }
    }

    private void populateLibrariesList(final String[] librariesList) {
        for (String item : librariesList) {
            RelativeLayout aboutLibrariesItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.about_libraries_item, null);
            final String splitItem[] = item.split("::");
            ((TextView) aboutLibrariesItem.findViewById(R.id.name)).setText(splitItem[0]);
            ((TextView) aboutLibrariesItem.findViewById(R.id.copyright)).setText(splitItem[1]);
            // Held in a final local so that each row's listeners capture their own link.
            final String url = splitItem[2];
            ((TextView) aboutLibrariesItem.findViewById(R.id.license)).setText(licenseString(splitItem[3]));
            aboutLibrariesItem.findViewById(R.id.launch_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.launchUrl(mContext, url);
                }
            });
            // Tapping the library name opens the same link as the launch icon.
            aboutLibrariesItem.findViewById(R.id.name).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.launchUrl(mContext, url);
                        }
                    });
            librariesContentCont.addView(aboutLibrariesItem);
        }
    }

    /**
     * Serves both user toggles and restored state: true shows the up arrow and makes the body
     * visible, while false shows the down arrow and removes the body from layout with GONE.
     */
    private void expanderClicked(final boolean expanded, final ImageView arrow, final View contentCont) {
        final Drawable drawable = ContextCompat.getDrawable(mContext, expanded ? R.drawable.menu_up : R.drawable.menu_down);
        Utils.getTintedDrawable(drawable, Utils.getColor(mContext, R.color.accent));
        arrow.setImageDrawable(drawable);
        contentCont.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
