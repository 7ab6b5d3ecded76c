/*
 * Sends app usage events to the Flurry analytics SDK. init checks the API key and the opt-in
 * preference, starts the agent through InitAgent and then reports an app-start event. Each logging
 * method builds a map of string parameters, turns numeric codes and flags into readable labels
 * through getTabType, getFabType, getGridView or getYn, and passes it to FlurryAgent.logEvent with
 * one of the event-name constants. Every logging method first calls iSA and returns at once when
 * Flurry reports no active session. stop only switches event logging off.
 */
package com.valvidex.labs;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class EventHelper {
    /**
     * Key passed to FlurryAgent.init. init skips all analytics setup when this string is empty, so
     * it must hold a real key for any event to be sent.
     */
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Event names passed as the first argument of FlurryAgent.logEvent. Each one belongs to one
     * logging method in this class, and they are package-private, so other classes in the package
     * can read them too.
     */
    static final String APP_START = "XDA LABS - Start";
    static final String LABS_LOADED = "LABS - Loaded";
    static final String LABS_TAB_LOADED = "LABS - Tab Switched";
    static final String LABS_SEARCH = "LABS - Search (Entered)";
    static final String LABS_SEARCH_FOLLOWED = "LABS - Search (Followed)";
    static final String LABS_DL_HISTORY = "LABS - Filter (Download History)";
    static final String LABS_WATCH_LIST = "LABS - Filter (Watch List)";
    static final String LABS_FILTER_INSTALLED = "LABS - Filter (Installed)";
    static final String LABS_IGNORE_INSTALLED_APP = "LABS - Ignore Installed App";
    static final String START_DL = "DOWNLOAD - Start";
    static final String CONFIRMED_PAYMENT = "PAYMENT - Confirmed";
    static final String ARTICLE_LOADED = "DISCOVER - Article Loaded";
    static final String WALLPAPERS_VIEWED = "WALLPAPERS - Viewed";
    static final String WALLPAPER_SET = "WALLPAPER - Set";
    static final String DETAILS_LOADED = "DETAILS - Loaded";
    static final String SCREENSHOT_LOADED = "DETAILS - Screenshot Loaded";
    static final String REVIEWS_VIEWED = "DETAILS - Reviews Viewed";
    static final String REVIEW_ADDED = "DETAILS - Review Added";
    static final String ADD_TO_WATCHLIST = "DETAILS - Watchlist Added";
    static final String REMOVE_FROM_WATCHLIST = "DETAILS - Watchlist Removed";
    static final String APP_INSTALLED = "LABS - App Installed";
    static final String APP_UNINSTALLED = "LABS - App Uninstalled";
    static final String APP_SHARED = "LABS - App Shared";
    static final String SETTINGS_LOADED = "SETTINGS - Loaded";
    static final String SETTING_SET = "SETTINGS - Set";
    static final String ABOUT_LOADED = "ABOUT - Loaded";
    static final String FORUMS_LOADED = "FORUMS - Loaded";
    static final String FORUMS_TAB_LOADED = "FORUMS - Tab Switched";
    static final String FORUM_LOADED = "FORUMS - Forum Loaded";
    static final String THREAD_LOADED = "FORUMS - Thread Loaded";
    static final String FIND_DEVICE = "FORUMS - Find Device";
    static final String POST_CREATED = "FORUMS - Post Created";
    static final String POST_THANKED = "FORUMS - Post Thanked";
    static final String URL_COPIED = "FORUMS - Url Copied";
    static final String THREAD_SUBSCRIBED = "FORUMS - Thread Subscribed";
    static final String FORUM_SUBSCRIBED = "FORUMS - Forum Subscribed";
    static final String THREAD_LOADED_IN_BROWSER = "FORUMS - Thread Loaded In Browser";
    static final String THREAD_SEARCH = "FORUMS - Thread Search";
    static final String THREAD_SEARCH_RESULT = "FORUMS - Thread Search Result";
    static final String QUOTES_MENTIONS_LOADED = "FORUMS - Quotes/Mentions Loaded";
    static final String PMS_LOADED = "FORUMS - PMs Loaded";
    static final String PM_VIEWED = "FORUMS - PMs Viewed";
    static final String PMS_SENT = "FORUMS - PM Sent";
    static final String PARTICIPATED_LOADED = "FORUMS - Participated Loaded";
    static final String FORUM_SEARCHED = "FORUMS - Forum Searched";
    static final String ATTACHMENT_ADDED = "FORUMS - Attachment Added";
    static final String MY_DEVICE_LOADED = "LABS - My Device Loaded";
    static final String MY_DEVICE_GUESSED = "LABS - My Device Guessed";
    static final String MY_DEVICE_SELECTED = "LABS - My Device Selected";
    static final String USER_NOTIF = "USER - Notification";
    static final String LABS_NOTIF = "LABS - Notification";

    /**
     * Sets agent options before init. Events are logged, the SDK's own log shows only errors and
     * only in debug builds, and Flurry does not capture uncaught exceptions. init is called only
     * when iSA reports no active session, so a repeated call during a running session just
     * reapplies these options.
     */
    public static void InitAgent() {
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.ERROR);
        FlurryAgent.setLogEnabled(BuildConfig.DEBUG);
        FlurryAgent.setCaptureUncaughtExceptions(false);

        if (!iSA()) {
            FlurryAgent.init(XDALabsApp.getAppContext(), FLURRY_API_KEY);
        }
    }

    /**
     * Type is a tab code turned into a label by getTabType, so 1 is logged as Xposed and an
     * unknown code as an empty App Type.
     */
    public static void LabsNotification(String AppName, String PkgName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(LABS_NOTIF, params);
    }

    /**
     * Type is logged exactly as given, with no mapping.
     */
    public static void UserNotification(String Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Notification Type", Type);
        FlurryAgent.logEvent(USER_NOTIF, params);
    }

    /**
     * VerCode is sent as its decimal string, so 1234 becomes "1234" under the Version key.
     */
    public static void StartDownload(String AppName, String PkgName, int VerCode, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("Version", String.valueOf(VerCode));
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(START_DL, params);
        // 30 * 60 * 1000 / 10 is 180,000 ms, so each download event sets the agent's
        // continue-session window to three minutes. This is agent-wide state, not a property of
        // this one event.
        FlurryAgent.setContinueSessionMillis(30 * 60 * 1000 / 10);
    }

    /**
     * Price is passed through unchanged, so its format is whatever the caller supplies. Version
     * and App Type are derived the same way as in StartDownload.
     */
    public static void ConfirmedPayment(String AppName, String PkgName, int VerCode, int Type, String Price) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("Version", String.valueOf(VerCode));
        params.put("App Type", getTabType(Type));
        params.put("Price", Price);
        FlurryAgent.logEvent(CONFIRMED_PAYMENT, params);
    }

    /**
     * Reports the settings the app started with. Each boolean becomes yes or no through getYn,
     * except isdark, which becomes Dark or Light. init calls this right after InitAgent, and like
     * every other method here it logs nothing unless iSA reports an active session.
     */
    public static void AppStart(boolean appNotif, boolean forumNotif, boolean isdark, boolean forumLauncherIcon, boolean loginStat) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Notifications", getYn(appNotif));
        params.put("Forum Notifications", getYn(forumNotif));
        params.put("Theme", (isdark ? "Dark" : "Light"));
        params.put("Forum Launcher Icon", getYn(forumLauncherIcon));
        params.put("Logged In", getYn(loginStat));
        FlurryAgent.logEvent(APP_START, params);
    }

    /**
     * Reads the grid_toggle preference at call time and labels it with getGridView. An unset
     * preference defaults to 0 and is logged as List, and a value outside 0 to 2 gives an empty
     * label.
     */
    public static void LabsLoaded() {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Grid View Type", getGridView(Hub.getSharedPrefsHelper().getInt("grid_toggle", 0)));
        FlurryAgent.logEvent(LABS_LOADED, params);
    }

    public static void LabsTabLoaded(int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(LABS_TAB_LOADED, params);
    }

    /**
     * Val is logged as the raw search text, together with the tab it was entered on.
     */
    public static void LabsSearch(String Val, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Search Value", Val);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(LABS_SEARCH, params);
    }

    public static void LabsSearchFollowed(String AppName, String PkgName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(LABS_SEARCH_FOLLOWED, params);
    }

    public static void LabsDownloadHistory(int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(LABS_DL_HISTORY, params);
    }

    public static void LabsWatchList(int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(LABS_WATCH_LIST, params);
    }

    /**
     * A Type of -1 is logged as Both, and only other values go through getTabType. Without this
     * branch, -1 would reach getTabType and come out as an empty label.
     */
    public static void LabsFilterInstalled(int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Filter Type", Type == -1 ? "Both" : getTabType(Type));
        FlurryAgent.logEvent(LABS_FILTER_INSTALLED, params);
    }

    public static void LabsIgnoreInstalledApp(String AppName, String PkgName) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        FlurryAgent.logEvent(LABS_IGNORE_INSTALLED_APP, params);
    }

    public static void ArticleLoaded(String Title, String Author) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Article Title", Title);
        params.put("Author Name", Author);
        FlurryAgent.logEvent(ARTICLE_LOADED, params);
    }

    /**
     * This event has no parameters, so the single-argument logEvent is used and no map is built.
     * The same holds for the other parameterless methods below.
     */
    public static void WallpapersViewed() {
        if (!iSA()) return;
        FlurryAgent.logEvent(WALLPAPERS_VIEWED);
    }

    public static void WallpaperSet(String Name) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Wallpaper Name", Name);
        FlurryAgent.logEvent(WALLPAPER_SET, params);
    }

    /**
     * InstallStatus is labelled by getFabType, so 3 is logged as Update, 1 or 4 as Installed, and
     * 0 as Not Installed.
     */
    public static void DetailsLoaded(String AppName, int InstallStatus, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Install Status", getFabType(InstallStatus));
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(DETAILS_LOADED, params);
    }

    public static void ScreenshotViewed(String AppName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(SCREENSHOT_LOADED, params);
    }

    public static void ReviewsViewed(String AppName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(REVIEWS_VIEWED, params);
    }

    public static void ReviewAdded(String AppName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(REVIEW_ADDED, params);
    }

    public static void AddToWatchlist(String AppName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(ADD_TO_WATCHLIST, params);
    }

    public static void RemoveFromWatchlist(String AppName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(REMOVE_FROM_WATCHLIST, params);
    }

    /**
     * The version goes under the key App Version here, while StartDownload and ConfirmedPayment
     * use Version. Keep the keys as they are, or reports that group by key will split.
     */
    public static void AppInstalled(String AppName, String PkgName, int Version, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("App Version", String.valueOf(Version));
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(APP_INSTALLED, params);
    }

    public static void AppUninstalled(String AppName, String PkgName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(APP_UNINSTALLED, params);
    }

    public static void AppShared(String AppName, String PkgName, int Type) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("App Name", AppName);
        params.put("Package Name", PkgName);
        params.put("App Type", getTabType(Type));
        FlurryAgent.logEvent(APP_SHARED, params);
    }

    public static void SettingsLoaded() {
        if (!iSA()) return;
        FlurryAgent.logEvent(SETTINGS_LOADED);
    }

    /**
     * Name and Value are stored as given, so the caller decides how a setting value is written as
     * text.
     */
    public static void SettingSet(String Name, String Value) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Setting Name", Name);
        params.put("Setting Value", Value);
        FlurryAgent.logEvent(SETTING_SET, params);
    }

    public static void AboutLoaded() {
        if (!iSA()) return;
        FlurryAgent.logEvent(ABOUT_LOADED);
    }

    public static void ForumsLoaded() {
        if (!iSA()) return;
        FlurryAgent.logEvent(FORUMS_LOADED);
    }

    public static void ForumsTabLoaded(String Tab) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Tab Name", Tab);
        FlurryAgent.logEvent(FORUMS_TAB_LOADED, params);
    }

    /**
     * ForumId is turned into a decimal string, and Star is logged as yes or no under Subscribed.
     */
    public static void ForumLoaded(String Title, int ForumId, String ForumSlug, String Parent, boolean Star) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Title", Title);
        params.put("Forum ID", String.valueOf(ForumId));
        params.put("Forum Slug", ForumSlug);
        params.put("Parent Title", Parent);
        params.put("Subscribed", getYn(Star));
        FlurryAgent.logEvent(FORUM_LOADED, params);
    }

    /**
     * Arguments map to keys by position: Parent becomes Forum Title, Slug becomes Forum Slug, Id
     * becomes Thread ID and OP becomes Thread Slug. Id is already a String, so String.valueOf only
     * matters when Id is null, which it turns into the text "null". Rating is a float, so 4.5f is
     * logged as "4.5".
     */
    public static void ThreadLoaded(String Title, String Parent, int ParentId, String Slug, String Id, String OP, float Rating, boolean Star) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Thread Title", Title);
        params.put("Forum Title", Parent);
        params.put("Forum ID", String.valueOf(ParentId));
        params.put("Forum Slug", Slug);
        params.put("Thread ID", String.valueOf(Id));
        params.put("Thread Slug", OP);
        params.put("Rating", String.valueOf(Rating));
        params.put("Subscribed", getYn(Star));
        FlurryAgent.logEvent(THREAD_LOADED, params);
    }

    public static void FindDevice(String Term) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Search Term", Term);
        FlurryAgent.logEvent(FIND_DEVICE, params);
    }

    /**
     * Unlike ThreadLoaded, Id goes into the map without String.valueOf, so a null Id stays a null
     * map value.
     */
    public static void PostCreated(String Id) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Thread ID", Id);
        FlurryAgent.logEvent(POST_CREATED, params);
    }

    /**
     * Pid is an int here, while the other methods take post and thread IDs as strings. Every ID
     * still ends up as a string in the map.
     */
    public static void PostThanked(int Pid) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Post ID", String.valueOf(Pid));
        FlurryAgent.logEvent(POST_THANKED, params);
    }

    public static void UrlCopied() {
        if (!iSA()) return;
        FlurryAgent.logEvent(URL_COPIED);
    }

    public static void ThreadSubscribed(String Title, String Slug, String Id) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Thread Title", Title);
        params.put("Thread Slug", Slug);
        params.put("Thread ID", Id);
        FlurryAgent.logEvent(THREAD_SUBSCRIBED, params);
    }

    /**
     * Id is an int, whereas ThreadSubscribed takes its ID as a String. Both are stored as strings.
     */
    public static void ForumSubscribed(String Title, String Slug, int Id) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Forum Title", Title);
        params.put("Forum Slug", Slug);
        params.put("Forum ID", String.valueOf(Id));
        FlurryAgent.logEvent(FORUM_SUBSCRIBED, params);
    }

    public static void ThreadLoadedInBrowser() {
        if (!iSA()) return;
        FlurryAgent.logEvent(THREAD_LOADED_IN_BROWSER);
    }

    /**
     * ThrId is already a String, so String.valueOf only changes a null into the text "null".
     * ThreadSearchResult stores its IDs without this conversion.
     */
    public static void ThreadSearch(String ThrId, String ThrSlug, String Term) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Thread ID", String.valueOf(ThrId));
        params.put("Thread Slug", ThrSlug);
        params.put("Search Term", Term);
        FlurryAgent.logEvent(THREAD_SEARCH, params);
    }

    public static void ThreadSearchResult(String ThrId, String ThrSlug, String Term, String PstId) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Thread ID", ThrId);
        params.put("Thread Slug", ThrSlug);
        params.put("Search Term", Term);
        params.put("Post ID", PstId);
        FlurryAgent.logEvent(THREAD_SEARCH_RESULT, params);
    }

    public static void QuotesMentionsLoaded(String Which) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Which Type", Which);
        FlurryAgent.logEvent(QUOTES_MENTIONS_LOADED, params);
    }

    public static void PrivateMessagesLoaded() {
        if (!iSA()) return;
        FlurryAgent.logEvent(PMS_LOADED);
    }

    public static void PrivateMessageViewed() {
        if (!iSA()) return;
        FlurryAgent.logEvent(PM_VIEWED);
    }

    public static void PrivateMessagesSent() {
        if (!iSA()) return;
        FlurryAgent.logEvent(PMS_SENT);
    }

    public static void ParticipatedLoaded() {
        if (!iSA()) return;
        FlurryAgent.logEvent(PARTICIPATED_LOADED);
    }

    public static void ForumSearched(String Term) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Search Term", Term);
        FlurryAgent.logEvent(FORUM_SEARCHED, params);
    }

    /**
     * Mime is logged under the key Mime-type exactly as passed.
     */
    public static void AttachmentAdded(String Mime) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Mime-type", Mime);
        FlurryAgent.logEvent(ATTACHMENT_ADDED, params);
    }

    public static void MyDeviceLoaded(String Name, String Value) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Device Name", Name);
        params.put("Model Name", Value);
        FlurryAgent.logEvent(MY_DEVICE_LOADED, params);
    }

    public static void MyDeviceGuessed(String Name, String Value) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Guessed Name", Name);
        params.put("Model Name", Value);
        FlurryAgent.logEvent(MY_DEVICE_GUESSED, params);
    }

    /**
     * Arguments map to keys by position: Name goes to Search Term, Value to Selected Name and
     * Guess to Model Name.
     */
    public static void MyDeviceSelected(String Name, String Value, String Guess) {
        if (!iSA()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Search Term", Name);
        params.put("Selected Name", Value);
        params.put("Model Name", Guess);
        FlurryAgent.logEvent(MY_DEVICE_SELECTED, params);
    }

    /**
     * Maps the grid_toggle value: 0 is List, 1 is Small List and 2 is Grid. Any other value falls
     * out of the switch and returns an empty label.
     */
    public static String getGridView(int Pos) {
        switch (Pos) {
            case 0:
                return "List";
            case 1:
                return "Small List";
            case 2:
                return "Grid";
        }
        return "";
    }

    public static String getYn(boolean input) {
        return input ? "yes" : "no";
    }

    /**
     * Maps tab positions: 0 is App, 1 is Xposed, 2 is Wallpapers and 3 is Discover. Anything else,
     * including the -1 that LabsFilterInstalled handles itself, gives an empty label.
     */
    public static String getTabType(int Pos) {
        switch (Pos) {
            case 0:
                return "App";
            case 1:
                return "Xposed";
            case 2:
                return "Wallpapers";
            case 3:
                return "Discover";
        }
        return "";
    }

    /**
     * Codes 1 and 4 share the Installed branch, and 3 gives Update. Every other value, including
     * 0, 2 and negatives, falls through to Not Installed, so this method never returns an empty
     * label.
     */
    public static String getFabType(int Pos) {
        switch (Pos) {
            case 4:
            case 1:
                return "Installed";
            case 3:
                return "Update";
        }
        return "Not Installed";
    }

    /**
     * Guard used by every logging method and by InitAgent. It asks Flurry on each call and keeps
     * no state of its own.
     */
    public static boolean iSA() {
        return FlurryAgent.isSessionActive();
    }

    /**
     * Entry point for analytics setup. It does nothing when FLURRY_API_KEY is empty or the user
     * has not opted in; the analytics_opt_in preference defaults to false. Otherwise it starts the
     * agent, then reports AppStart with both notification settings (default on), the theme, the
     * forum launcher setting (default off) and the login state. InitAgent has to run first,
     * because AppStart returns early without an active session.
     */
    public static void init() {
        if (!FLURRY_API_KEY.isEmpty()) {
            SharedPrefsHelper sph = Hub.getSharedPrefsHelper();
            if (sph.getBoolean("analytics_opt_in", false)) {
                EventHelper.InitAgent();
                EventHelper.AppStart(
                        sph.getBoolean(
                                "settings_labs_notifications", true),
                        sph.getBoolean(
                                "settings_forums_notifications", true),
                        Utils.isDarkThemePref(),
                        sph.getBoolean(
                                "settings_forum_launcher_enabled", false),
                        Hub.isLoggedIn()
                );
            }
        }
    }

    /**
     * Only switches off event logging in the agent. It does not change the opt-in preference or
     * call any session method.
     */
    public static void stop() {
        FlurryAgent.setLogEvents(false);
    }
}
