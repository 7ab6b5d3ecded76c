/*
 * Drives the navigation drawer view from user actions and event-bus messages covering login
 * tokens, avatars, pending update counts, the app list and app details. A pull-to-refresh resets
 * the list flags, arms a timeout, and starts the list and feed fetches. Each UpdatesPending event
 * stores a per-tab count, and once both counts are known a delayed runnable stops the refresh and
 * may auto-close the drawer. Version checks compare the installed version code with the server's
 * and keep changelog data in shared prefs. setViewListener must be called before most methods,
 * because navDrawerListener is used without null checks everywhere except onUserProfileChanged.
 */
package com.valvidex.labs.presenters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.InfoActivity;
import com.valvidex.labs.InstalledAppsHelper;
import com.valvidex.labs.MainActivity;
import com.valvidex.labs.OAuth2Helper;
import com.valvidex.labs.R;
import com.valvidex.labs.SettingsActivity;
import com.valvidex.labs.SharedPrefsHelper;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.AppListResponse;
import com.valvidex.labs.entities.AvatarEntryRequest;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.entities.DiscoverListResponse;
import com.valvidex.labs.entities.DownloadUrl;
import com.valvidex.labs.entities.HideLogin;
import com.valvidex.labs.entities.InitiatePlayUpgrade;
import com.valvidex.labs.entities.NavDrawerFilterClicked;
import com.valvidex.labs.entities.NavigationItemClicked;
import com.valvidex.labs.entities.NewAvatar;
import com.valvidex.labs.entities.OAuthAccessRequest;
import com.valvidex.labs.entities.OAuthRefreshRequest;
import com.valvidex.labs.entities.ShowLoginPage;
import com.valvidex.labs.entities.UpdatesPending;
import com.valvidex.labs.interfaces.INavDrawerBaseView;
import com.valvidex.labs.interfaces.INavDrawerPresenter;
import com.valvidex.labs.messages.AccountUpdated;
import com.valvidex.labs.messages.AppDetailsSuccess;
import com.valvidex.labs.messages.AppListSuccess;
import com.valvidex.labs.messages.UnreadCountUpdated;
import com.valvidex.labs.messages.VolleyRequestFailed;
import com.valvidex.labs.otto.OttoGsonRequest;
import com.valvidex.labs.otto.OttoGsonRequestHelper;
import com.valvidex.labs.search.ui.MyDeviceActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

public class NavDrawerPresenter extends BasePresenter implements INavDrawerPresenter, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Both layout constants are passed to switchUserLayouts as its showLogout flag, so true means
     * the logged-in layout.
     */
    final static boolean LOGGED_IN_LAYOUT = true;
    final static boolean LOGGED_OUT_LAYOUT = false;
    /**
     * Passed to the view's closeDrawer; the no-argument closeDrawer passes the opposite value.
     */
    public final static boolean CLOSE_NOW = true;
    /**
     * Limits how many times showChangelog can return true for one stored changelog version.
     */
    public final static int MAX_CHANGELOGS = 10;

    /**
     * Immutable description of one drawer row; a count of -1 means the row has no badge.
     */
    public static class NavigationDrawerItem {
        private final int mDrawableId;
        private final int mTitleId;
        private final int mSectionId;
        private final int mCount;

        public NavigationDrawerItem(int drawableId, int titleId, int sectionId) {
            // -1 is the no-badge marker, so hasCount is false for rows built with this
            // constructor.
            this(drawableId, titleId, sectionId, -1);
        }

        public NavigationDrawerItem(int drawableId, int titleId, int sectionId, int count) {
            mDrawableId = drawableId;
            mTitleId = titleId;
            mSectionId = sectionId;
            mCount = count;
        }

        public int getDrawableId() {
            return mDrawableId;
        }

        public int getTitleId() {
            return mTitleId;
        }

        public int getSectionId() {
            return mSectionId;
        }

        public int getCount() {
            return mCount;
        }

        /**
         * A count of 0 still counts as present, because 0 > -1, so logged-in rows show a zero
         * badge.
         */
        public boolean hasCount() {
            return mCount > -1;
        }
    }

    /**
     * Set by onSavedAvatar and applied in switchUserLayouts only when switching to the logged-in
     * layout.
     */
    Bitmap bmp;

    public INavDrawerBaseView navDrawerListener;

    /**
     * Both counts stay -1 until an UpdatesPending event for tab 0 or tab 1 arrives. onRefresh does
     * not reset them, so once both are set, every later UpdatesPending event schedules an
     * UpdatesAvailableRunnable.
     */
    int appsLoaded = -1;
    int xposedLoaded = -1;
    /**
     * Stays -1 until onAppDetailsReceived finds a newer build; it is used in the download URL and
     * in the runnable's "< 0" test.
     */
    int labsBuildId = -1;
    /**
     * Each startRefreshTimer call increments this counter, and a timeout runnable acts only if its
     * captured value still matches, so a superseded timer does nothing.
     */
    public int refreshCounter;

    Runnable refreshRunnable;
    Handler refreshHandler;
    /**
     * 15 seconds, in milliseconds.
     */
    final static int refreshTimeout = 15 * 1000;

    /**
     * Cleared and refilled on every createForumNavdrawerItems call, then handed to the view.
     */
    private final List<NavigationDrawerItem> NAVIGATION_DRAWER_ITEMS =
            new ArrayList<NavigationDrawerItem>();

    public void setViewListener(INavDrawerBaseView listener) {
        this.navDrawerListener = listener;
    }

    public NavDrawerPresenter(Context ctx) {
        super(ctx);
    }

    /**
     * Subscribes the inner eventListener object, whose methods forward each event to the presenter
     * method of the same name.
     */
    @Override
    public void register() {
        super.register();

        try {
            Hub.getEventBus().register(eventListener);
        } catch (Exception e) {
            // already registered.
        }
    }

    @Override
    public void unregister() {
        super.unregister();

        try {
            Hub.getEventBus().unregister(eventListener);
        } catch (Exception e) {
            // already unregistered.
        }
    }

    /**
     * Restores the logged-in look from stored prefs without a network call, but only if both
     * username and email are stored. onUserProfileChanged runs in either case, so the drawer item
     * list is always built.
     */
    public void init() {
        SharedPrefsHelper prefs = Hub.getSharedPrefsHelper();

        String userName = prefs.getPref("username");
        String email = prefs.getPref("email");

        if (userName != null && email != null) {
            Log.d("initAuth using prefs");

            Utils.updateAvatarFromCache();

            updateUserFields(userName, email);
            switchUserLayouts(LOGGED_IN_LAYOUT);

            navDrawerListener.startRefresh();
        }

        onUserProfileChanged(null);
    }

    public int getAppsLoaded() { return appsLoaded; }

    public int getXposedLoaded() { return xposedLoaded; }

    public void onPlayUpgradeClicked(InitiatePlayUpgrade ipu) {
        navDrawerListener.showPlayUpdateDialog();
    }

    /**
     * Casts mContext to Activity, so a non-Activity context throws ClassCastException; request
     * code 2 identifies the result.
     */
    public void myDeviceClicked() {
        navDrawerListener.closeDrawer(CLOSE_NOW);

        Intent intent = new Intent(mContext, MyDeviceActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Clears Hub's fetched and clean flags for both lists; called by onRefresh before fetching and
     * by logout.
     */
    public void resetListStatuses() {
        Hub.resetAppListFetched();
        Hub.resetXposedListFetched();
        Hub.mCleanAppList = false;
        Hub.mCleanXposedList = false;
    }

    /**
     * On the first call refreshHandler is null, so removeCallbacks throws a NullPointerException,
     * which is caught. Example: the counter goes from 3 to 4, and if the old runnable carrying 3
     * still fires, 3 != 4 and it does nothing.
     */
    public void startRefreshTimer(int refreshTimeout) {
        refreshCounter++;

        try {
            refreshHandler.removeCallbacks(refreshRunnable);
        } catch (Exception e) {
            // handler not running
        }

        refreshHandler = new StaticHandler();
        refreshRunnable = new RefreshTimeoutRunnable(this, refreshCounter);
        refreshHandler.postDelayed(refreshRunnable, refreshTimeout);
    }

    public void startRefreshTimer() {
        startRefreshTimer(refreshTimeout);
    }

    /**
     * Hides the view's refresh indicator; the null check covers calls made before any timer was
     * started.
     */
    public void stopRefreshTimer() {
        navDrawerListener.stopRefresh();
        if (refreshHandler != null) refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Reached only from RefreshTimeoutRunnable, when a refresh got no UpdatesPending answer in
     * time.
     */
    public void stopRefreshTimerTimeout() {
        stopRefreshTimer();

        // Do we need to refresh token?
        Hub.mOAuthHandler.resetTokenStatus();
    }

    /**
     * Always returns true, which marks the item as handled, including ids that match no case.
     */
    public boolean settingsMenuClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.login:
                navDrawerListener.closeDrawer(CLOSE_NOW);
                Hub.getEventBus().post(new ShowLoginPage(R.id.login_page));
                break;
            case R.id.logout:
                // logout stores an empty helper in the prefs.
                logout(new OAuth2Helper());
                break;
            case R.id.about:
                Intent intent = new Intent(mContext, InfoActivity.class);
                mContext.startActivity(intent);
                break;
        }

        return true;
    }

    public void avatarUpdated(NewAvatar na) {
        navDrawerListener.setUserAvatar(na.getBitmap());
    }

    /**
     * The request is made by constructing the helper, and no reference to it is kept. Example:
     * build id 42 gives "/api/1/labs/download/42".
     */
    public void labsUpdateClicked() {
        new OttoGsonRequestHelper<DownloadUrl>("/api/1/labs/download/" + labsBuildId,
                DownloadUrl.class);

        navDrawerListener.setDownloading();
    }

    /**
     * The view's tag must be an Integer, or the cast throws; the drawer closes before the click is
     * posted on the bus.
     */
    @Override
    public void onClick(View view) {
        closeDrawer(CLOSE_NOW);

        Integer title = (Integer) view.getTag();

        Hub.getEventBus().post(new NavigationItemClicked(title));
    }

    /**
     * Shows the unknown-name string with an empty email and overwrites the stored account with the
     * given helper. It then undoes the logged-in state: layout, refresh timer, list flags, avatar
     * and forum pager.
     */
    public void logout(OAuth2Helper oah) {
        updateUserFields(mContext.getResources().getString(R.string.unknown_name), "");

        Hub.getSharedPrefsHelper().updatePrefs(oah);

        switchUserLayouts(LOGGED_OUT_LAYOUT);

        stopRefreshTimer();
        resetListStatuses();

        navDrawerListener.resetUserAvatar();
        Hub.mNavDrawerHandler.refreshForumPager();
    }

    /**
     * An invalid refresh logs the user out; a valid one only refreshes the name, email and avatar,
     * without switching layouts.
     */
    public void refreshTokenUpdate(OAuthRefreshRequest oAuthRefreshResponse) {
        OAuth2Helper oah = oAuthRefreshResponse.getOah();
        if (!oAuthRefreshResponse.isValid()) {
            logout(new OAuth2Helper());
        } else {
            updateUserFields(oah.getUserName(), oah.getEmail());
            Utils.updateAvatarFromCache();
        }
    }

    /**
     * An invalid response that carries an error message returns early and leaves the layout as it
     * is. An invalid response without a message switches to the logged-out layout.
     */
    public void accessTokenUpdate(OAuthAccessRequest oAuthAccessResponse) {
        OAuth2Helper oah = oAuthAccessResponse.getOah();
        if (!oAuthAccessResponse.isValid()) {
            String errorMsg = oAuthAccessResponse.getError();
            Log.d("errorMsg [%s]", errorMsg);

            if (errorMsg != null) {
                return;
            }

            switchUserLayouts(LOGGED_OUT_LAYOUT);
            stopRefreshTimer();
        } else {
            updateUserFields(oah.getUserName(), oah.getEmail());
            switchUserLayouts(LOGGED_IN_LAYOUT);
        }

        // The forum pager is refreshed only for a valid response, because the early return above
        // cuts off the error-message case.
        if (oAuthAccessResponse.isValid()) {
            Hub.mNavDrawerHandler.refreshForumPager();
        }
    }

    public void onSavedAvatar(AvatarEntryRequest ae) {
        bmp = ae.bmp;
    }

    public void updateUserFields(String userName, String email) {
        navDrawerListener.setNameText(userName);
        navDrawerListener.setEmailText(email);
    }

    /**
     * With showLogout true, the default avatar fades into the user avatar over 800 ms, container 1
     * is shown and container 0 is hidden; false does the reverse.
     */
    public void switchUserLayouts(boolean showLogout) {
        if (showLogout && bmp != null) {
            navDrawerListener.setUserAvatar(bmp);
        }

        ImageView fromImg = showLogout ? navDrawerListener.getDefaultAvatar() : navDrawerListener.getUserAvatar();
        ImageView toImg = showLogout ? navDrawerListener.getUserAvatar() : navDrawerListener.getDefaultAvatar();

        crossfade(fromImg, toImg, 800);

        navDrawerListener.setContVisibility(1, showLogout ? View.VISIBLE : View.GONE);
        navDrawerListener.setContVisibility(0, !showLogout ? View.VISIBLE : View.GONE);

        navDrawerListener.setupMenu();
    }

    public void onHideLoginFields(HideLogin hl) {
        startRefreshTimer();
    }

    /**
     * The incoming image starts at alpha 0 before it is made visible, so it fades in instead of
     * flashing. setListener(null) is needed because a view's ViewPropertyAnimator keeps its
     * listener across animate() calls. Without it, a GONE listener left from an earlier fade-out
     * would hide this image when its fade-in ends.
     */
    @Override
    public void crossfade(final ImageView fromImage, final ImageView toImage, int crossFadeAnimationDuration) {
        toImage.setAlpha(0f);
        toImage.setVisibility(View.VISIBLE);

        toImage.animate().alpha(1f).setDuration(crossFadeAnimationDuration)
                .setListener(null);

        fromImage.animate().alpha(0f).setDuration(crossFadeAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fromImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Only status 404, 408, 500 or 503 stops the refresh and shows container 4; any other failure
     * status is ignored here.
     */
    public void onAuthResponseReceived(VolleyRequestFailed error) {
        int statusCode = Utils.parseVolleyError(error);

        if (statusCode == 404 ||
                statusCode == 408 ||
                statusCode == 500 ||
                statusCode == 503) {
            stopRefreshTimer();
            navDrawerListener.setContVisibility(4, View.VISIBLE);
        }
    }

    /**
     * Example: tab 0 reports 3 while xposedLoaded is still -1, so fetchFinished is false and only
     * setPending runs. When tab 1 then reports 0, both counts are non-negative and the runnable is
     * posted with counts 3 and 0. The delay is 500 ms before the first drawer run, otherwise 1000
     * ms. Other tab types only update the view.
     */
    public void onUpdatesAvailable(UpdatesPending up) {
        switch (up.tabType) {
            case 0:
                appsLoaded = up.updateCount;
                break;
            case 1:
                xposedLoaded = up.updateCount;
                break;
        }

        // The counts are copied now, so the delayed runnable sees the values from when it was
        // posted.
        int appsCount = appsLoaded;
        int xposedCount = xposedLoaded;

        boolean fetchFinished = appsLoaded >= 0 && xposedLoaded >= 0;
        int timer = fetchFinished && !Hub.firstTimeDrawerFinished ?
                500 : 1000;

        if (fetchFinished) {
            new StaticHandler().postDelayed(new UpdatesAvailableRunnable(this, appsCount,
                    xposedCount, labsBuildId), timer);
        }

        navDrawerListener.setPending(up.tabType, up.updateCount, fetchFinished);
        // Any UpdatesPending event hides container 4, the server-error container shown by
        // onAuthResponseReceived.
        navDrawerListener.setContVisibility(4, View.GONE);
    }

    private int getLabsVersionCode() {
        return Utils.getAppVersionCode(mContext, mContext.getPackageName());
    }

    /**
     * Does nothing unless the "first_time" boolean pref is true. If the server lists a newer
     * version, details are fetched; otherwise a due changelog is shown, and failing that, details
     * are fetched anyway.
     */
    public synchronized void onAppListReceived(AppListSuccess<AppListResponse> message) {
        if (!Hub.getSharedPrefsHelper().getBoolean("first_time")) return;

        int versionCode = getLabsVersionCode();
        Log.d("installed versionCode [%s] API list versionCode [%s]", versionCode,
                message.response.version_code);

        if (versionCode < message.response.version_code) {
            getLabsDetails();
        } else {
            if (showChangelog()) {
                navDrawerListener.setContVisibility(6, View.VISIBLE);
            } else {
                getLabsDetails();
            }
        }
    }

    /**
     * This check has a side effect: each true result increments the stored counter. It returns
     * true only while the stored changelog version equals the installed version code. Example:
     * counter 9 becomes 10 and returns true; the next call sees 10 < 10 fail and returns false.
     */
    private boolean showChangelog() {
        SharedPrefsHelper sph = Hub.getSharedPrefsHelper();

        if (sph.getInt("changelog_version", 0) == getLabsVersionCode()) {
            int changelogCount = sph.getInt("changelog_counter", 0);

            Log.d("changelogCount [%s] version [%s] installedVersion [%s]", changelogCount,
                    sph.getInt("changelog_version", 0), getLabsVersionCode());

            if (changelogCount < MAX_CHANGELOGS) {
                changelogCount++;
                sph.setPref("changelog_counter", changelogCount);

                return true;
            }
        }

        return false;
    }

    /**
     * Ties favour the apps tab. Example: apps 2, xposed 5 gives highest 5 and tab 1. When both
     * counts are 0 or still -1, tab 3 is chosen.
     */
    public void pendingAppsClicked() {
        int preferredTab;
        int appsCount = getAppsLoaded();
        int xposedCount = getXposedLoaded();

        int highestCount = appsCount >= xposedCount ? appsCount : xposedCount;

        if (highestCount > 0) {
            preferredTab = appsCount >= xposedCount ? 0 : 1;
        } else {
            preferredTab = 3;
        }

        pendingClicked(preferredTab, appsCount, xposedCount);
    }

    public void pendingClicked(int preferredTab, int appsCount, int xposedCount) {
        // The view's tab is set only for tabs 0 and 1, but the filter event is posted for every
        // tab value.
        if (preferredTab == 0 || preferredTab == 1) {
            navDrawerListener.setCurrentTab(preferredTab, appsCount, xposedCount);
        }

        navDrawerListener.closeDrawer(CLOSE_NOW);

        Hub.getEventBus().post(new NavDrawerFilterClicked(preferredTab, appsCount, xposedCount));
    }

    /**
     * The list flags are reset and the timeout is armed before any fetch starts, so a fetch that
     * never answers still ends the refresh.
     */
    public void onRefresh() {
        resetListStatuses();
        startRefreshTimer();

        Hub.fetchAppList();

        Hub.fetchXposedList();

        fetchDiscoverList();

        createForumNavdrawerItems();
    }

    private void fetchDiscoverList() {
        // The system property "labs.feed" overrides the default feed URL.
        String discoverUrl = System.getProperty("labs.feed", "https://www.newsportal.example?json=1&page=1");
        OttoGsonRequest ogr = new OttoGsonRequest<DiscoverListResponse>(discoverUrl,
                DiscoverListResponse.class);

        Hub.getVolleyRequestQueue().add(ogr);
    }

    public void settingsClick() {
        // Request code 1 identifies the result from the settings screen; this also needs mContext
        // to be an Activity.
        Intent intent = new Intent(mContext, SettingsActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * CLEAR_TOP makes an existing MainActivity instance come to the front, clearing any activities
     * above it. The extra carries the drawer-closed flag to it.
     */
    public void labsHomeClicked() {
        navDrawerListener.closeDrawer(CLOSE_NOW);

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("navdrawer_closed", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mContext.startActivity(intent);
    }

    public void avatarClick() {
        String userId = Hub.getSharedPrefsHelper().getPref("userid");
        Utils.launchUserProfile(mContext, userId);
    }

    public void closeDrawer(boolean animate) {
        navDrawerListener.closeDrawer(animate);
    }

    /**
     * Passes !CLOSE_NOW, that is false, to the view.
     */
    public void closeDrawer() {
        navDrawerListener.closeDrawer(!CLOSE_NOW);
    }

    /**
     * Subscribed on the presenter itself rather than through eventListener.
     */
    @Subscribe
    public void onUnreadCountUpdated(UnreadCountUpdated ucu) {
        createForumNavdrawerItems();
    }

    /**
     * The list holds 2 rows when logged out (forums, search) and 5 when logged in. The
     * quote/mention badge is the sum of both pref counts, and the participated row has no badge.
     */
    private void createForumNavdrawerItems() {
        NAVIGATION_DRAWER_ITEMS.clear();
        NAVIGATION_DRAWER_ITEMS.add(new NavigationDrawerItem(R.drawable.one_forum, R.string.dropdown_switcher_title_forum, R.string.forums));

        if (Hub.isLoggedIn()) {
            int quoteCount = Hub.getSharedPrefsHelper().getInt("dbtech_usertag_quotecount", 0);
            int mentionCount = Hub.getSharedPrefsHelper().getInt("dbtech_usertag_mentioncount", 0);
            int pmCount = Hub.getSharedPrefsHelper().getInt("pmunread", 0);

            NAVIGATION_DRAWER_ITEMS.add(new NavigationDrawerItem(R.drawable.one_account_circle, R.string.quote_mentions, R.string.user, quoteCount + mentionCount));
            NAVIGATION_DRAWER_ITEMS.add(new NavigationDrawerItem(R.drawable.one_message, R.string.private_messages, R.string.user, pmCount));
            NAVIGATION_DRAWER_ITEMS.add(new NavigationDrawerItem(R.drawable.one_forum, R.string.participated, R.string.user));
        }

        NAVIGATION_DRAWER_ITEMS.add(new NavigationDrawerItem(R.drawable.one_ic_search_dark, R.string.search_plus, R.string.other));

        navDrawerListener.buildItemList(NAVIGATION_DRAWER_ITEMS);
    }


    /**
     * The null check lets this event arrive before setViewListener; after it, the refresh
     * indicator stops and the rows are rebuilt.
     */
    public void onUserProfileChanged(AccountUpdated au) {
        if (navDrawerListener == null) {
            Log.d("navDrawerListener is null, skipping");
            return;
        }

        stopRefreshTimer();

		createForumNavdrawerItems();
    }

    private void getLabsDetails() {
        String detailsUrl = "/api/1/labs";
        // As in labsUpdateClicked, the request is made by constructing the helper; the reply
        // arrives as an AppDetailsSuccess event.
        new OttoGsonRequestHelper<AppDetails>(detailsUrl, AppDetails.class);
    }

    /**
     * Ignores details for other packages. The build is chosen by the "labs_release_chan" pref,
     * which defaults to 1. A newer build records its id and shows container 5.
     */
    @Subscribe
    public void onAppDetailsReceived(AppDetailsSuccess<AppDetails> appDetails) {
        if (!appDetails.response.package_name.equals(mContext.getPackageName())) return;

        Hub.mLabDetails = appDetails.response;

        SharedPrefsHelper sph = Hub.getSharedPrefsHelper();
        int rc = sph.getInt("labs_release_chan", 1);

        Build b = Hub.mLabDetails.getBuildDetails(rc);

        int versionCode = getLabsVersionCode();

        Log.d("installed versionCode [%s] RC versionCode [%s]", versionCode,
                b.version_code);

        if (versionCode < b.version_code) {
            labsBuildId = b.build_id;

            navDrawerListener.setContVisibility(5, View.VISIBLE);
        }

        // A newer build replaces the stored changelog and resets its counter to 0, so
        // showChangelog can show it up to MAX_CHANGELOGS times.
        if (sph.getInt("changelog_version", 0) < b.version_code) {
            sph.setPref("changelog_text", b.changelog);
            sph.setPref("changelog_version", b.version_code.intValue());
            sph.setPref("changelog_version_name", b.version_name);
            sph.setPref("changelog_timestamp", b.timestamp);
            sph.setPref("changelog_counter", 0); // Reset counters for the changelog display
        }

        // The changelog is shown only once the installed version equals the channel's build
        // version.
        if (b.version_code == versionCode && showChangelog()) {
            navDrawerListener.setContVisibility(6, View.VISIBLE);
        }
    }

    /**
     * Holds the presenter weakly, so a pending timeout does not keep it alive, and returns if it
     * has already been collected.
     */
    public static class RefreshTimeoutRunnable implements Runnable {
        private WeakReference<NavDrawerPresenter> presenterRef;
        private int currentRefresh;

        public RefreshTimeoutRunnable(NavDrawerPresenter presenter, int refresh) {
            presenterRef = new WeakReference<NavDrawerPresenter>(presenter);
            currentRefresh = refresh;
        }

        public void run() {
            NavDrawerPresenter presenter = presenterRef.get();
            if (presenter == null) return;

            if (currentRefresh == presenter.refreshCounter) {
                presenter.stopRefreshTimerTimeout();
            }
        }
    }

    /**
     * Runs once both update counts are known, using counts and a build id captured when it was
     * posted.
     */
    public static class UpdatesAvailableRunnable implements Runnable {
        private WeakReference<NavDrawerPresenter> presenterRef;
        private int appsCountRef;
        private int xposedCountRef;
        private int labsBuildIdRef;

        public UpdatesAvailableRunnable(NavDrawerPresenter presenter, int appsLoadedCount, int xposedLoadedCount, int buildId) {
            presenterRef = new WeakReference<NavDrawerPresenter>(presenter);
            appsCountRef = appsLoadedCount;
            xposedCountRef = xposedLoadedCount;
            labsBuildIdRef = buildId;
        }

        public void run() {
            NavDrawerPresenter presenter = presenterRef.get();
            if (presenter == null) return;

            presenter.stopRefreshTimer();

            // The badge total is the sum of app and xposed update counts.
            new InstalledAppsHelper(presenter.mContext).updateTeslaUnread(appsCountRef + xposedCountRef);

            int unreadForumNotices = Hub.getSharedPrefsHelper().getInt("dbtech_usertag_quotecount", 0) +
                    Hub.getSharedPrefsHelper().getInt("dbtech_usertag_mentioncount", 0) + Hub.getSharedPrefsHelper().getInt("pmunread", 0);

            Log.d("closedrawer firstTimeDrawerFinished [%s] appsCount [%s] xposedCount [%s] lastBuildId [%s] unreadForumNotices [%s]",
                    Hub.firstTimeDrawerFinished, appsCountRef, xposedCountRef, labsBuildIdRef, unreadForumNotices);
            // Only on the first run since Hub.firstTimeDrawerFinished was cleared, the drawer
            // closes by itself. That needs no pending updates, no newer labs build, no unread
            // forum notices, and a stored user id. The flag is then set whatever happened.
            if (!Hub.firstTimeDrawerFinished) {
                if (appsCountRef == 0 && xposedCountRef == 0 && labsBuildIdRef < 0 && unreadForumNotices == 0) {
                    if (Hub.getSharedPrefsHelper().getPref("userid", null) != null) {
                        presenter.closeDrawer();
                    }
                }
            }

            Hub.firstTimeDrawerFinished = true;
        }
    }

    /**
     * Ignores all messages and is used only to post delayed runnables on the Looper of the thread
     * that created it.
     */
    public static class StaticHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            return;
        }
    }

    /**
     * Forwards each bus event to the presenter method of the same name; register and unregister
     * attach it to the bus.
     */
    Object eventListener = new Object() {
        @Subscribe
        public void avatarUpdated(NewAvatar na) {
            NavDrawerPresenter.this.avatarUpdated(na);
        }

        @Subscribe
        public void refreshTokenUpdate(OAuthRefreshRequest oAuthRefreshResponse) {
            NavDrawerPresenter.this.refreshTokenUpdate(oAuthRefreshResponse);
        }

        @Subscribe
        public void accessTokenUpdate(OAuthAccessRequest oAuthAccessResponse) {
            NavDrawerPresenter.this.accessTokenUpdate(oAuthAccessResponse);
        }

        @Subscribe
        public void onSavedAvatar(AvatarEntryRequest ae) {
            NavDrawerPresenter.this.onSavedAvatar(ae);
        }

        @Subscribe
        public void onHideLoginFields(HideLogin hl) {
            NavDrawerPresenter.this.onHideLoginFields(hl);
        }

        @Subscribe
        public void onAuthResponseReceived(VolleyRequestFailed error) {
            NavDrawerPresenter.this.onAuthResponseReceived(error);
        }

        @Subscribe
        public void onUpdatesAvailable(UpdatesPending up) {
            NavDrawerPresenter.this.onUpdatesAvailable(up);
        }

        @Subscribe
        public void onAppListReceived(AppListSuccess<AppListResponse> message) {
            NavDrawerPresenter.this.onAppListReceived(message);
        }

        @Subscribe
        public void onUserProfileChanged(AccountUpdated au) {
            NavDrawerPresenter.this.onUserProfileChanged(au);
        }

        @Subscribe
        public void onPlayUpgradeClicked(InitiatePlayUpgrade ipu) {
            NavDrawerPresenter.this.onPlayUpgradeClicked(ipu);
        }
    };
}
