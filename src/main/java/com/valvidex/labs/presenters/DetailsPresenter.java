/*
 * Drives the app details screen: it listens on the event bus for fetched app or Xposed module
 * details, picks the build for the current release channel, and pushes text, buttons and error
 * states to the IDetailsView. Both success handlers pass their values into parseReceivedDetails,
 * which records the tab type before running the install, release and forum checks that read it.
 * The hosting AppDetailsActivity supplies the package name, fingerprint, channel and build data.
 * setViewListener must be called before any event arrives, since the view is used without a null
 * check. Failed requests are mapped from HTTP status to the not-found or network error views.
 */
package com.valvidex.labs.presenters;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.ReleaseChanUtils;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.entities.DetailsRetryFetch;
import com.valvidex.labs.entities.GeneratedPalette;
import com.valvidex.labs.entities.ShowLoginPage;
import com.valvidex.labs.entities.XposedDetails;
import com.valvidex.labs.entities.XposedEnableToggleClick;
import com.valvidex.labs.interfaces.IDetailsPresenter;
import com.valvidex.labs.interfaces.IDetailsView;
import com.valvidex.labs.messages.AppDetailsSuccess;
import com.valvidex.labs.messages.VolleyRequestFailed;
import com.valvidex.labs.messages.XposedDetailsSuccess;
import com.valvidex.labs.xposed.XposedRootHandler;

import trikita.log.Log;

public class DetailsPresenter extends BasePresenter implements IDetailsPresenter {

    /**
     * Codes passed to postErrorMsg: NOT_FOUND shows the failed view and NETWORK shows the network
     * error view.
     */
    final int NOT_FOUND = 0;
    final int NETWORK = 1;

    IDetailsView detailsViewListener;
    int accentColor;

    /**
     * Set by parseReceivedDetails to 0 for apps and 1 for Xposed modules; it stays -1 until
     * details arrive, so checkAppInstalled treats the item as not Xposed before then.
     */
    int tabType = -1;
    AppDetailsActivity appDetailsActivity;

    public DetailsPresenter(Context context) {
        super(context);

        // The presenter must be built with an AppDetailsActivity as its context; any other Context
        // fails this cast.
        appDetailsActivity = (AppDetailsActivity) context;
    }

    @Override
    public void register() {
        super.register();
        // Tells the activity, under index 0, whether this presenter is registered.
        appDetailsActivity.isRegistered(0, true);
    }

    @Override
    public void unregister() {
        super.unregister();
        appDetailsActivity.isRegistered(0, false);
    }

    @Subscribe
    public void onGeneratedPalette(GeneratedPalette gp) {
        detailsViewListener.setColors(gp.accentColor);
        accentColor = gp.accentColor;
    }

    public void setViewListener(IDetailsView listener) {
        detailsViewListener = listener;
    }

    private void parseReceivedDetails(int tabType, String description, String size, String date,
                                      String permissionsString, String categoriesString,
                                      int releaseChan, String forumUrl, String sourceUrl, boolean showChangelog,
                                      String email) {
        // Stored first because checkAppInstalled reads the field to decide whether the Xposed
        // toggle applies.
        this.tabType = tabType;
        checkReleaseChans();
        checkAvailableReleases(releaseChan);
        checkAppInstalled();
        checkForumUrl(forumUrl);

        Utils.populateCategories(tabType);
        Utils.populatePermissions(tabType);

        detailsViewListener.setDescriptionText (Utils.stripUnicodeObj(description));

        // Strips one trailing separator, e.g. "Tools, Media, " becomes "Tools, Media"; the $
        // anchor leaves inner commas alone.
        detailsViewListener.setCategoryText(categoriesString.replaceFirst(", $", ""));
        detailsViewListener.setSizeText(size);
        detailsViewListener.setEmailText(email);
        detailsViewListener.setPermissionText(permissionsString.replaceFirst(", $", ""));
        detailsViewListener.setSourceUrl(sourceUrl);
        detailsViewListener.changelogButtonVisibility(showChangelog);

        // Loading ends by hiding the spinner and any earlier network error before the details are
        // shown.
        detailsViewListener.stopProgressBar();
        detailsViewListener.hideNetworkError();
        detailsViewListener.showDetails();
    }

    @Subscribe
    public void onXposedDetailsReceived(XposedDetailsSuccess<XposedDetails> xposedDetails) {
        if (xposedDetails.response == null) {
            Log.e("XposedDetails response is null, bailing..");
            return;
        }

        // The first argument selects the Xposed tab (1); the app handler passes 0.
        int releaseChan = ReleaseChanUtils.getReleaseChan(1, xposedDetails.response.package_name);

        Build xposedBuild = xposedDetails.response.getBuildDetails(releaseChan);

        // With no build for the chosen channel, the handler ends silently and leaves the view as
        // it was.
        if (xposedBuild == null) {
            return;
        }

        String description = "";
        // A description already held on Hub.mItem is used in preference to the build's own
        // description.
        if (Hub.mItem != null && Hub.mItem.description != null) {
            description = Hub.mItem.description;
        } else {
            description = xposedBuild.description;
        }

        String size = xposedBuild.size;
        String date = xposedBuild.timestamp;
        String categoriesString = xposedDetails.response.category_names;
        String permissionsString = Utils.parseSupplementIds(xposedBuild.permission_ids, Hub.mXposedPermissions);
        String sourceUrl = xposedDetails.response.source_url;
        String forumUrl = xposedDetails.response.xda_forum_url;
        // A developer without an email yields an empty string.
        String email = xposedDetails.response.dev.email != null ? xposedDetails.response.dev.email : "";

        // The changelog button shows only for a non-null, non-empty changelog.
        boolean changelog = xposedBuild.changelog != null && !xposedBuild.changelog.isEmpty();

        parseReceivedDetails(1, description, size, date, permissionsString, categoriesString, releaseChan, forumUrl, sourceUrl, changelog, email);
    }

    @Subscribe
    public void onAppDetailsReceived(AppDetailsSuccess<AppDetails> appDetails) {
        if (appDetails.response == null) {
            Log.e("AppDetails response is null, bailing..");
            return;
        }

        // Details for this app's own package are ignored.
        if (appDetails.response.package_name.equals(mContext.getPackageName())) {
            return;
        }

        int releaseChan = ReleaseChanUtils.getReleaseChan(0, appDetails.response.package_name);

        Build appBuild = appDetails.response.getBuildDetails(releaseChan);

        // Unlike the Xposed path, a missing build here switches the view to the failed state.
        if (appBuild == null) {
            postErrorMsg(NOT_FOUND);
            return;
        }

        String description = appBuild.description;
        String size = appBuild.size;
        String date = appBuild.timestamp;
        String categoriesString = appDetails.response.category_names;
        String permissionsString = Utils.parseSupplementIds(appBuild.permission_ids, Hub.mAppPermissions);
        String forumUrl = appDetails.response.xda_forum_url;
        String email = appDetails.response.dev.email;

        boolean changelog = appBuild.changelog != null && !appBuild.changelog.isEmpty();

        // Apps carry no source URL, so an empty one is passed.
        parseReceivedDetails(0, description, size, date, permissionsString, categoriesString, releaseChan, forumUrl, "", changelog, email);
    }

    public void checkAppInstalled() {
        boolean isXposed = tabType == 1;

        // Installation is checked against both the package name and the fingerprint from the
        // activity.
        boolean isInstalled = Utils.isAppInstalled(mContext, appDetailsActivity.getAppPackageName(), appDetailsActivity.getFingerprint());
        detailsViewListener.uninstallButtonVisibility(isInstalled);

        boolean isEnabled;

        // The enable toggle appears only for an installed Xposed module, and its enabled state is
        // read from the root handler only in that case; for apps it is left untouched.
        detailsViewListener.xposedToggleButtonVisibility(isInstalled && isXposed);

        if (isInstalled && isXposed) {
            isEnabled = Hub.mXposedRootHandler.isModuleEnabled(appDetailsActivity.getAppPackageName());
            detailsViewListener.xposedToggleButtonEnabled(isEnabled);
        }
    }

    private void checkForumUrl(String url) {
        // The result of isInternalUrl sets the discuss button visibility, and when it is true the
        // forum URL is set to null instead of the given URL.
        boolean hide = com.valvidex.labs.one.util.Utils.isInternalUrl(url);
        detailsViewListener.discussButtonUrl(url);
        detailsViewListener.discussButtonVisibility(hide);
        detailsViewListener.setForumUrl(hide ? null : url);
    }

    @Subscribe
    public void onXposedEnableToggleClicked(XposedEnableToggleClick xetc) {
        // If the root dialog was skipped earlier, both dialog prefs are reset and the first-time
        // dialog is shown again; no module state changes on this click.
        if (XposedRootHandler.haveSkippedRootDialog()) {
            Hub.getSharedPrefsHelper().setPref("shown_root_dialog", false);
            Hub.getSharedPrefsHelper().setPref("skip_root_dialog", false);
            Hub.mXposedRootHandler.displayFirstTimeRootDialog();
        } else {
            Hub.mXposedRootHandler.displayInstallerDialog();
            // The module is switched to the opposite of its current state only when the framework
            // is installed, e.g. isEnabled true calls writeDisableModule and sets the button to
            // not enabled.
            if (Hub.mXposedRootHandler.isFrameworkInstalled()) {
                if (xetc.isEnabled) {
                    Hub.mXposedRootHandler.writeDisableModule(appDetailsActivity.getAppPackageName());
                } else {
                    Hub.mXposedRootHandler.writeEnableModule(appDetailsActivity.getAppPackageName());
                }

                detailsViewListener.xposedToggleButtonEnabled(!xetc.isEnabled);
            }
        }
    }

    @Override
    public void checkReleaseChans() {
        // The channel button shows only when the item has several channels and the matching
        // preference is on; its label is the current channel name followed by the channel suffix
        // string.
        boolean hasReleaseChans = appDetailsActivity.hasMultipleReleaseChans() && appDetailsActivity.hasMultipleReleaseChansPref();
        detailsViewListener.releaseChannelButtonVisibility(hasReleaseChans);
        detailsViewListener.releaseChannelButtonName(appDetailsActivity.getReleaseChanName(appDetailsActivity.getReleaseChan()) + " " + mContext.getString(R.string.release_channel_dialog_channel));
    }

    public void checkAvailableReleases(int releaseChan) {
        Build[] builds = appDetailsActivity.getAvailableBuilds();
        int installedVc = Utils.getAppVersionCode(mContext, appDetailsActivity.getAppPackageName());

        // Walks the three channel slots 0 to 2, so a non-null builds array needs at least three
        // entries; null slots are skipped.
        for (int i = 0; i <= 2; i++) {
            Log.d("builds is null? %s", builds == null);
            if (builds != null && builds[i] != null) {
                // The installed-version and starred marks are set only when there are several
                // channels and the app is installed; e.g. with channel 1 current and the installed
                // version code equal to builds[1].version_code, slot 1 is both starred and marked
                // installed.
                boolean hasMultiChans = appDetailsActivity.hasMultipleReleaseChans() && Utils.isAppInstalled(mContext, appDetailsActivity.getAppPackageName(), appDetailsActivity.getFingerprint());
                boolean isCurrentChan = hasMultiChans && appDetailsActivity.getReleaseChan() == i;
                boolean isInstalledVersion = hasMultiChans && builds[i].version_code == installedVc;
                detailsViewListener.setReleaseDetails(i, builds[i], appDetailsActivity.getReleaseChanName(i), isInstalledVersion);
                detailsViewListener.setReleaseStarred(i, isCurrentChan);
            }
        }
    }

    /**
     * Overload that uses the channel the activity currently has.
     */
    public void checkAvailableReleases() {
        checkAvailableReleases(appDetailsActivity.getReleaseChan());
    }

    public void postErrorMsg(int requestType){
        // The spinner and details are hidden for every request type; an unknown type shows no
        // error view.
        detailsViewListener.stopProgressBar();
        detailsViewListener.hideDetails();

        switch(requestType){
            case NOT_FOUND:
                detailsViewListener.showFailed();
                break;
            case NETWORK:
                detailsViewListener.showNetworkError();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onDetailsRetryFetchReceived(DetailsRetryFetch drf) {
        // Only puts the view back into its loading state; no request is sent from here.
        detailsViewListener.hideNetworkError();
        detailsViewListener.startProgressBar();
    }

    @Subscribe
    public void onAuthResponseReceived(VolleyRequestFailed error) {
        // Status codes not listed here are ignored. A 401 opens the login page only when the user
        // is not logged in; 500, 503 and 408 count as network errors, and 404 counts as not found.
        switch (Utils.parseVolleyError(error)) {
            case 401:
                if (!Hub.isLoggedIn()) {
                    Hub.getEventBus().post(new ShowLoginPage(R.id.login_page));
                }
                break;
            case 500:
            case 503:
            case 408:
                postErrorMsg(NETWORK);
                break;
            case 404:
                postErrorMsg(NOT_FOUND);
                break;
        }
    }
}
