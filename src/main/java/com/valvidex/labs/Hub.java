/*
 * Holds process-wide state as static fields and methods: lazily built shared clients (image
 * loader, Volley queue, event bus, Realm database, shared preferences), per-screen handlers, small
 * caches, and a map of pending payments keyed by uuid. ensureInitialized creates the handlers
 * once, and onResume, onPause and onStop then register and unregister them. onResume and onStop
 * dereference objects that only ensureInitialized creates, so it must run first. DetailsItem
 * carries the entry currently shown, held in mItem, together with its generated payment request.
 * Running activities are tracked by class name to decide whether the push service keeps running.
 */
package com.valvidex.labs;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.otto.ThreadEnforcer;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.valvidex.labs.entities.AppBucket;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.BitcoinPaymentRequestResponse;
import com.valvidex.labs.entities.PaypalPaymentRequestResponse;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.entities.RefreshXposed;
import com.valvidex.labs.entities.ScreenshotCache;
import com.valvidex.labs.entities.XposedDetails;
import com.valvidex.labs.one.api.retrofit.RetrofitClient;
import com.valvidex.labs.otto.OttoGsonResponseBuffer;
import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.XposedCache;
import com.valvidex.labs.search.entities.PostsContainer;
import com.valvidex.labs.services.PushService;
import com.valvidex.labs.volleyextensions.OkHttpStack;
import com.valvidex.labs.xposed.XposedRootHandler;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;

import java.util.ArrayList;
import java.util.HashMap;

import trikita.log.Log;

public class Hub {

    public static int colorResource;

    public static Picasso mPicasso;
    public static boolean mSettingsChanged;
    public static boolean mForceLastRead;
    /**
     * Guards ensureInitialized so its setup runs once per process. Nothing in this class resets it
     * to false.
     */
    private static boolean isInitialized;
    public static XposedDetails mXposedDetails;
    public static AppDetails mAppDetails, mLabDetails;
    public static HashMap<Integer, AppBucket> mAppCategories, mXposedCategories, mAppPermissions, mXposedPermissions;
    public static HashMap<String, Integer> mAppVersionCache;
    public static ArrayList<String> installedApps, installedXposed;
    public static HashMap<String, Integer> mAppReleaseChans, mXposedReleaseChans;
    public static PostsContainer mThreadSearchCache;
    public static ScreenshotCache mAppScreenshotsCache;
    public static NavDrawerHandler mNavDrawerHandler;
    public static boolean installedAppsCheck, installedXposedCheck;
    public static boolean firstTimeDrawerFinished, firstTimeLoaded;
    public static boolean wasLastLoggedIn;
    public static HashMap<String, Integer> xposedColors;
    public static boolean isDark;
    public static int crashAttempts;
    public static boolean mCleanAppList;
    public static boolean mCleanXposedList;
    /**
     * Holds canonical activity class names added by addToRunning. It is created lazily by
     * isActivityRunning, and persistService checks whether it is empty.
     */
    public static ArrayList<String> mRunningActivities;
    /**
     * Keyed by uuid, so a second payment for the same uuid replaces the first. It stays null until
     * the first addPendingPayment.
     */
    public static HashMap<String, PendingPayment> mPendingPayments;
    public static boolean mVisibleActivity;

    /**
     * Builds the Picasso instance on first call, with an OkHttp3 downloader backed by
     * RetrofitClient's HTTP client, and returns the cached field afterwards.
     */
    public static Picasso getPicasso() {
        if (mPicasso == null) {
            Picasso p = new Picasso.Builder(XDALabsApp.getAppContext()).listener(
                    new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                            Log.d("Image failure: %s", uri.toString());
                            e.printStackTrace();
                            // Every failed image load clears the whole cache of the stored
                            // instance. The listener reads mPicasso when the failure happens, by
                            // which time the field has been assigned.
                            PicassoTools.clearCache(mPicasso);
                        }
                    }).downloader(new OkHttp3Downloader(RetrofitClient.createHttpClient()))
                    .build();
            try {
                // mPicasso is assigned before setSingletonInstance, so this builder's instance is
                // kept and returned even when the call below throws because a global singleton
                // already exists.
                mPicasso = p;
                Picasso.setSingletonInstance(p);
            } catch (Exception ex) {
                // Picasso already initialized.
            }
        }

        return mPicasso;
    }

    public static DetailsItem mItem;
    public static RefreshXposed mRx;
    public static RefreshApp mRa;
    public static LauncherCallback mLabsLauncher, mForumLauncher;
    public static RequestQueue mVolleyRequestQueue;
    public static AppListHandler mAppListHandler;
    public static XposedListHandler mXposedListHandler;
    public static XposedRootHandler mXposedRootHandler;
    public static XposedDetailsHandler mXposedDetailsHandler;
    public static GooglePlayServicesHandler mGooglePlayServicesHandler;
    public static OAuthHandler mOAuthHandler;
    public static AppDetailsHandler mAppDetailsHandler;
    public static OttoGsonResponseBuffer mResponseBuffer;
    public static WallpaperListHandler mWallpaperListHandler;
    public static HashMap<Integer, Integer> mFontSize;
    /**
     * Built once on the first getRealmInstance call and reused for every later instance.
     */
    private static RealmConfiguration mRealmConfig;
    private static SharedPrefsHelper mSharedPrefsHelper;

    private static MainThreadBus mEventBus;

    /**
     * False when no item is cached or when uuid is null.
     */
    public static boolean cachedTabMatch(String uuid) {
        return mItem != null && mItem.uuidMatch(uuid);
    }

    /**
     * Both payment flags must equal the cached item's. For example, bitcoin=true and paypal=false
     * match only an item with bitcoin set and paypal unset.
     */
    public static boolean priceMatch(boolean bitcoin, boolean paypal) {
        return mItem != null && mItem.bitcoin == bitcoin && mItem.paypal == paypal;
    }

    /**
     * Only DetailsItem.APP selects the app path; any other value falls through to the Xposed path.
     * For example, type 5 yields "xposed/ratings".
     */
    public static String ratingsUrl(int type) {
        switch (type) {
            case DetailsItem.APP:
                return "ratings";
            case DetailsItem.XPOSED:
            default:
                return "xposed/ratings";
        }
    }

    /**
     * Same mapping rule as ratingsUrl: 0 gives "apps", anything else gives "xposed".
     */
    public static String detailsUrl(int type) {
        switch (type) {
            case DetailsItem.APP:
                return "apps";
            case DetailsItem.XPOSED:
            default:
                return "xposed";
        }
    }

    /**
     * Synchronized so the configuration is built only once even when threads race. The method may
     * return null, so callers must check the result.
     */
    public static synchronized Realm getRealmInstance() {
        Realm realm = null;
        if (mRealmConfig == null) {
            // Realm.init has to run before RealmConfiguration.Builder is used.
            Realm.init(XDALabsApp.getAppContext());

            mRealmConfig = new RealmConfiguration.Builder()
                    .schemaVersion(11682)
                    .migration(new LabsMigration()) // Migration to run instead of throwing an exception
                    .build();
        }
        try {
            realm = Realm.getInstance(mRealmConfig);
        } catch (RealmError re) {
            // User data is wiped only on KitKat or older releases; on newer ones the error is
            // swallowed and realm stays null.
            if (Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT) {
                ActivityManager activityManager =
                        (ActivityManager) XDALabsApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    activityManager.clearApplicationUserData();
                }
            }
        }
        // A null realm at this point means getInstance failed; the user sees a toast and the null
        // is returned.
        if (realm == null) {
            Toast.makeText(XDALabsApp.getAppContext(), R.string.database_error, Toast.LENGTH_LONG).show();
        }

        return realm;
    }

    public static boolean isCleanAppList() {
        return mCleanAppList;
    }

    public static boolean isCleanXposedList() {
        return mCleanXposedList;
    }

    /**
     * Not synchronized. ensureInitialized later overwrites this field with a fresh queue, so a
     * queue obtained before initialization can differ from the one in use afterwards.
     */
    public static RequestQueue getVolleyRequestQueue() {
        if (mVolleyRequestQueue == null) {
            mVolleyRequestQueue = Volley.newRequestQueue(XDALabsApp.getAppContext(), new OkHttpStack());
        }
        return mVolleyRequestQueue;
    }

    public static RefreshXposed getRx() {
        if (mRx == null) {
            mRx = new RefreshXposed();
        }

        return mRx;
    }

    public static RefreshApp getRa() {
        if (mRa == null) {
            mRa = new RefreshApp();
        }

        return mRa;
    }

    /**
     * Login state is derived purely from whether a "userid" preference is stored.
     */
    public static boolean isLoggedIn() {
        return getSharedPrefsHelper().getPref("userid") != null;
    }

    /**
     * Creates the map on first use, then stores the payment under its uuid, replacing any earlier
     * entry.
     */
    public static void addPendingPayment(int buildId, String packageName, String uuid, int tabType, int paymentType) {
        if (mPendingPayments == null) {
            mPendingPayments = new HashMap<>();
        }
        mPendingPayments.put(uuid, new PendingPayment(buildId, packageName, uuid, tabType, paymentType));
    }

    /**
     * Returns null when the map is missing, empty, or has no entry for uuid.
     */
    public static PendingPayment checkPendingPayment(String uuid) {
        if (mPendingPayments != null && !mPendingPayments.isEmpty() && mPendingPayments.containsKey(uuid)) {
            return mPendingPayments.get(uuid);
        }
        return null;
    }

    /**
     * Does nothing when the map is missing or has no such key.
     */
    public static void removePendingPayment(String uuid) {
        if (mPendingPayments != null && !mPendingPayments.isEmpty() && mPendingPayments.containsKey(uuid)) {
            mPendingPayments.remove(uuid);
        }
    }

    /**
     * Runs only the first time it is called; later calls do nothing even with a different context.
     * The context is handed only to NavDrawerHandler; every other object uses the application
     * context.
     */
    public static void ensureInitialized(Context context) {
        if (!isInitialized) {
            Log.d("Not initialized?  Initializing!");
            firstTimeDrawerFinished = false;
            isInitialized = true;
            // Replaces any queue that getVolleyRequestQueue already created.
            mVolleyRequestQueue = Volley.newRequestQueue(XDALabsApp.getAppContext(), new OkHttpStack());
            mSharedPrefsHelper = SharedPrefsHelper.getInstance(XDALabsApp.getAppContext());
            // ThreadEnforcer.ANY lets events be posted and registered from any thread. getEventBus
            // builds the same kind of bus if it is asked for earlier.
            mEventBus = new MainThreadBus(ThreadEnforcer.ANY);

            XDALabsApp.startPushService();

            mOAuthHandler = new OAuthHandler();
            mGooglePlayServicesHandler = new GooglePlayServicesHandler();

            // When Utils.isPlay() is true these handlers stay null. Every lifecycle and fetch
            // method below repeats this check before touching them.
            if (!Utils.isPlay()) {
                mAppListHandler = new AppListHandler();
                mAppDetailsHandler = new AppDetailsHandler();
                mXposedListHandler = new XposedListHandler();
                mXposedRootHandler = new XposedRootHandler(XDALabsApp.getAppContext());
                mXposedDetailsHandler = new XposedDetailsHandler();
                mWallpaperListHandler = new WallpaperListHandler();
            }

            mResponseBuffer = new OttoGsonResponseBuffer();

            mNavDrawerHandler = new NavDrawerHandler(context);

            colorResource = R.color.accent;
            // crashAttempts starts at zero on the first initialization.
            crashAttempts = 0;
        }
    }

    public static synchronized MainThreadBus getEventBus() {
        if (mEventBus == null) {
            mEventBus = new MainThreadBus(ThreadEnforcer.ANY);
        }

        return mEventBus;
    }

    public static String getAccessToken() {
        return getSharedPrefsHelper().getPref("access_token");
    }

    /**
     * Needs ensureInitialized first, since it dereferences the response buffer and handlers
     * without null checks. The buffer switches to saving before the handlers unregister; onResume
     * reverses this with stopAndProcess.
     */
    public static void onStop() {
        mResponseBuffer.startSaving();
        mOAuthHandler.unregister();
        mOAuthHandler.resetTokenStatus();
        mNavDrawerHandler.unregister();

        if (!Utils.isPlay()) {
            mAppListHandler.unregister();
            mAppDetailsHandler.unregister();
            mXposedListHandler.unregister();
            mXposedDetailsHandler.unregister();
            mWallpaperListHandler.unregister();
        }
    }

    /**
     * Clears mVisibleActivity; onResume sets it again.
     */
    public static void onPause() {
        mGooglePlayServicesHandler.unregister();
        if (!Utils.isPlay()) {
            mXposedRootHandler.onPause();
        }
        mVisibleActivity = false;
    }

    /**
     * Creates the list lazily, so addToRunning can add to it right after this call without a null
     * check.
     */
    public static boolean isActivityRunning(String className) {
        if (mRunningActivities == null) mRunningActivities = new ArrayList<>();
        return mRunningActivities.contains(className);
    }

    /**
     * Restarts the push service if it is not running, then records the activity once. Duplicates
     * are skipped, so one removeFromRunning is enough to drop a class.
     */
    public static void addToRunning(Context context) {
        if (!PushService.serviceRunning) {
            XDALabsApp.startPushService();
        }
        String className = getActivityClassName(context);
        if (!isActivityRunning(className)) {
            mRunningActivities.add(className);
        }
    }

    /**
     * Nothing happens when no activity was ever recorded. Otherwise the push service is stopped as
     * soon as persistService reports that nothing still needs it.
     */
    public static void removeFromRunning(Context context) {
        String className = getActivityClassName(context);
        if (mRunningActivities != null) {
            mRunningActivities.remove(className);
            if (!persistService()) {
                XDALabsApp.stopPushService();
            }
        }
    }

    /**
     * Uses the canonical name, which Java reports as null for anonymous or local classes; such
     * contexts are then tracked under a null entry.
     */
    public static String getActivityClassName(Context context) {
        return context.getClass().getCanonicalName();
    }

    /**
     * True while either notification type is enabled or at least one activity is recorded as
     * running.
     */
    public static boolean persistService() {
        return PushService.labsNotificationsEnabled() || PushService.forumsNotificationsEnabled() ||
                (mRunningActivities != null && !mRunningActivities.isEmpty());
    }

    /**
     * Marks an activity visible, processes buffered responses, then registers handlers. This order
     * is the reverse of onStop.
     */
    public static void onResume() {
        mVisibleActivity = true;
        mResponseBuffer.stopAndProcess();
        mOAuthHandler.register();
        mGooglePlayServicesHandler.register();
        mNavDrawerHandler.register();

        if (!Utils.isPlay()) {
            mAppListHandler.register();
            mAppDetailsHandler.register();
            mXposedListHandler.register();
            mXposedDetailsHandler.register();
            mXposedRootHandler.onResume();
            mWallpaperListHandler.register();
        }

        // The first resume after initialization only sets the flag. Later resumes clear both
        // clean-list flags and force all three lists to refetch, but only while the "first_time"
        // preference is true.
        if (!firstTimeLoaded) {
            firstTimeLoaded = true;
        } else if (getSharedPrefsHelper().getBoolean("first_time")) {
            mCleanAppList = false;
            mCleanXposedList = false;
            resetAppListFetched();
            resetXposedListFetched();
            resetWallpaperListFetched();
        }
    }

    public static SharedPrefsHelper getSharedPrefsHelper() {
        if (mSharedPrefsHelper == null) {
            mSharedPrefsHelper = SharedPrefsHelper.getInstance(XDALabsApp.getAppContext());
        }

        return mSharedPrefsHelper;
    }

    /**
     * Read-and-clear: it returns true once per change, because a second call without a new change
     * returns false.
     */
    public static boolean haveSettingsChanged() {
        boolean cache = mSettingsChanged;
        mSettingsChanged = false;
        return cache;
    }

    /**
     * Does nothing when no item is cached; isPipShown then reports false.
     */
    public static void setPipShown(boolean shown) {
        if (mItem != null) {
            mItem.pipShown = shown;
        }
    }

    /**
     * No-op when the handler was never created or Utils.isPlay() is true. The reset methods below
     * follow the same rule.
     */
    public static void fetchAppList() {
        if (mAppListHandler != null && !Utils.isPlay()) {
            mAppListHandler.fetchAppList();
        }
    }

    public static void fetchXposedList() {
        if (mXposedListHandler != null && !Utils.isPlay()) {
            mXposedListHandler.fetchXposedList();
        }
    }

    public static void resetAppListFetched() {
        if (mAppListHandler != null && !Utils.isPlay()) {
            mAppListHandler.appListFetched = false;
        }
    }

    public static void resetXposedListFetched() {
        if (mXposedListHandler != null && !Utils.isPlay()) {
            mXposedListHandler.xposedListFetched = false;
        }
    }

    public static void resetWallpaperListFetched() {
        if (mWallpaperListHandler != null && !Utils.isPlay()) {
            mWallpaperListHandler.wallpaperListFetched = false;
        }
    }

    public static boolean isPipShown() {
        return mItem != null && mItem.pipShown;
    }

    public static void setLabsLauncher(LauncherCallback launcherCallback) {
        mLabsLauncher = launcherCallback;
    }

    public static void setForumLauncher(LauncherCallback launcherCallback) {
        mForumLauncher = launcherCallback;
    }

    /**
     * False when no launcher is set; otherwise returns the launcher's own result.
     */
    public static boolean destroyLabsLauncher() {
        return mLabsLauncher != null && mLabsLauncher.destroyLauncher();
    }

    public static boolean destroyForumLauncher() {
        return mForumLauncher != null && mForumLauncher.destroyLauncher();
    }

    /**
     * Memoizes the size per attribute id, so the context is only used on the first lookup for each
     * attr and later calls with a different context return the cached value.
     */
    public static int getFontSize(Context context, int attr) {
        if (mFontSize == null) mFontSize = new HashMap<>();
        if (mFontSize.containsKey(attr)) return mFontSize.get(attr);
        int fontSize = com.valvidex.labs.one.util.Utils.getAttrFont(context, attr);
        mFontSize.put(attr, fontSize);
        return fontSize;
    }

    public interface LauncherCallback {
        boolean destroyLauncher();
    }

    /**
     * Snapshot of one app or Xposed entry built from a Realm cache row, plus payment flags and the
     * last generated payment request.
     */
    public static class DetailsItem {

        /**
         * Private, but still readable by the switches in Hub because DetailsItem is nested inside
         * it.
         */
        private static final int APP = 0;
        private static final int XPOSED = 1;

        public int tabType;
        public String bannerUrl;
        public String bannerSquareUrl;
        public String iconUrl;
        public String title;
        public String devUserName;
        public float avgRating;
        public int totalRatings;
        public int versionCode;
        public String packageName;
        public String description;
        public String uuid;
        public String email;
        public String buildId;
        public float price;
        public boolean paypal;
        public boolean bitcoin;
        public String fingerprint;

        public GeneratedPaymentRequest gpr;

        public boolean pipShown;

        public DetailsItem(AppCache dt) {
            tabType = APP;

            // ReleaseChanUtils returns a pair in which index 0 is used as the build id and index 1
            // as the version code.
            int[] buildInfo = ReleaseChanUtils.getBuildInfo(dt);

            this.bannerUrl = dt.getBannerUrl();
            this.bannerSquareUrl = dt.getBannerSquareUrl();
            this.iconUrl = dt.getIconUrl();
            this.title = dt.getTitle();
            this.devUserName = dt.getAuthor();
            this.avgRating = dt.getAvgRating();
            this.totalRatings = dt.getTotalRatings();
            this.versionCode = buildInfo[1];
            this.packageName = dt.getPackageName();
            this.uuid = dt.getUuid();
            this.email = dt.getEmail();
            // The build id is stored as a string here, while PendingPayment keeps it as an int.
            this.buildId = Integer.toString(buildInfo[0]);
            this.price = dt.getPrice();
            this.paypal = dt.isPaypal();
            this.bitcoin = dt.isBitcoin();
            this.fingerprint = dt.getFingerprint();
        }

        /**
         * Mirrors the app constructor but also copies description, which the app constructor
         * leaves null.
         */
        public DetailsItem(XposedCache dt) {
            tabType = XPOSED;

            int[] buildInfo = ReleaseChanUtils.getBuildInfo(dt);

            this.bannerUrl = dt.getBannerUrl();
            this.bannerSquareUrl = dt.getBannerSquareUrl();
            this.iconUrl = dt.getIconUrl();
            this.title = dt.getTitle();
            this.devUserName = dt.getAuthor();
            this.avgRating = dt.getAvgRating();
            this.totalRatings = dt.getTotalRatings();
            this.versionCode = buildInfo[1];
            this.packageName = dt.getPackageName();
            this.description = dt.getDescription();
            this.uuid = dt.getUuid();
            this.email = dt.getEmail();
            this.buildId = Integer.toString(buildInfo[0]);
            this.price = dt.getPrice();
            this.paypal = dt.isPaypal();
            this.bitcoin = dt.isBitcoin();
            this.fingerprint = dt.getFingerprint();
        }

        /**
         * Leaves every field at its default: tabType 0 (APP), null strings and gpr.
         */
        public DetailsItem() {

        }

        public String getPackageName() {
            return packageName;
        }

        public int getTabType() {
            return tabType;
        }

        public String ratingsUrl() {
            return Hub.ratingsUrl(getTabType());
        }

        public String detailsUrl() {
            return Hub.detailsUrl(getTabType());
        }

        /**
         * False for a null argument, and also whenever this item's uuid is null, since
         * equals(null) is false.
         */
        public boolean uuidMatch(String curuuid) {
            return curuuid != null && curuuid.equals(uuid);
        }

        /**
         * Plain equality with tabType; for example, an item from an XposedCache matches only
         * curType 1.
         */
        public boolean tabMatch(int curType) {
            return curType == tabType;
        }

        /**
         * Reuses the existing request object when there is one, but clears gpr first. A failed
         * response therefore leaves gpr null, and a successful one stores the updated object.
         */
        public boolean newPaymentRequest(BitcoinPaymentRequestResponse prr) {
            GeneratedPaymentRequest temp;
            if (this.gpr != null) {
                temp = this.gpr;
            } else {
                temp = new GeneratedPaymentRequest();
            }
            this.gpr = null;
            if (!prr.success) {
                return false;
            }
            temp.price = prr.price;
            // The BTC amount comes from Utils.parsePrice on the response's price_in_btc field; the
            // plain price is copied as is.
            temp.priceBtc = Utils.parsePrice(prr.price_in_btc);
            temp.bitcoinAddress = prr.address;
            this.gpr = temp;
            return true;
        }

        /**
         * Same reuse-and-clear pattern as the bitcoin version, but only payKeyUrl is set. A
         * request reused after a bitcoin response keeps its bitcoin price and address alongside
         * the new URL.
         */
        public boolean newPaymentRequest(PaypalPaymentRequestResponse pprr) {
            GeneratedPaymentRequest temp;
            if (this.gpr != null) {
                temp = this.gpr;
            } else {
                temp = new GeneratedPaymentRequest();
            }
            this.gpr = null;
            if (!pprr.success) {
                return false;
            }
            temp.payKeyUrl = pprr.url;
            this.gpr = temp;
            return true;
        }

        /**
         * Inner, non-static class, so each instance is tied to the DetailsItem that created it.
         */
        public class GeneratedPaymentRequest {
            public float price;
            public float priceBtc;
            public String bitcoinAddress;
            public String payKeyUrl;
        }
    }

    /**
     * Record of a purchase that has been started, stored in Hub.mPendingPayments by uuid.
     * paymentType takes BITCOIN (0) or PAYPAL (1).
     */
    public static class PendingPayment {
        public static final int BITCOIN = 0;
        public static final int PAYPAL = 1;
        public int buildId;
        public String packageName;
        public String uuid;
        public int tabType;
        public int paymentType;
        /**
         * Defaults to false; nothing in this class sets it.
         */
        public boolean paid;

        public PendingPayment(int buildId, String packageName, String uuid, int tabType, int paymentType) {
            this.buildId = buildId;
            this.packageName = packageName;
            this.uuid = uuid;
            this.tabType = tabType;
            this.paymentType = paymentType;
        }

        /**
         * Only for logging. Leaves out paymentType and paid.
         */
        @Override
        public String toString() {
            return "buildId==" + buildId + " | packageName==" + packageName +
                    " | uuid==" + uuid + " | tabType==" + tabType;
        }
    }
}
