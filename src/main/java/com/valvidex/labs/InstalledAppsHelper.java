/*
 * Tracks which packages the user follows and which cached store entries are installed and out of
 * date. A JSON object loaded from the installed_apps preference maps package names to the version
 * code recorded when each was added; add and remove change it in memory and saveToPrefs writes it
 * back. The Realm tables AppCache (tab type 0) and XposedCache (tab type 1) carry an installed
 * stamp that must equal the tab's current install number in preferences. DbCache.update bumps that
 * number and restamps each installed cached package, so rows it does not restamp drop out of
 * outOfDateCount, whose result updateTeslaUnread passes on.
 */
package com.valvidex.labs;

import android.content.Context;

import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.XposedCache;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import trikita.log.Log;

public class InstalledAppsHelper {
    Context mContext;
    /**
     * Package name to version code as recorded by add; loaded once in the constructor.
     */
    JSONObject mInstalledApps;
    /**
     * Loaded on the first isAppIgnored call and not reloaded afterwards, so later changes to the
     * ignored_apps preference are not seen by this instance.
     */
    JSONObject mIgnoredApps;

    public InstalledAppsHelper(Context context) {
        mContext = context;
        mInstalledApps = getJsonApps("installed_apps");
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Any stored string that fails to parse, including a missing preference, throws JSONException
     * and leaves the fresh empty object, so callers always get a non-null object.
     */
    private JSONObject getJsonApps(String key) {
        JSONObject jsonObject = new JSONObject();
        String storedString = Hub.getSharedPrefsHelper().getPref(key, "");

        try {
            jsonObject = new JSONObject(storedString);
        } catch (JSONException ignored) {
        }

        return jsonObject;
    }

    /**
     * Persists the whole map even when nothing was removed; the result only reports whether the
     * key existed.
     */
    public boolean removeAndSave(String topic) {
        boolean wasRemoved = remove(topic);
        saveToPrefs();
        return wasRemoved;
    }

    /**
     * True when the installed version code no longer equals the recorded one; a package missing
     * from the map makes getInt throw, which also counts as differing, so untracked packages
     * report true.
     */
    public boolean storedVersionsDiffer(String packageName) {

        try {
            return Utils.getAppVersionCode(mContext, packageName) != mInstalledApps.getInt(packageName);
        } catch (JSONException e) {

            return true;
        }
    }

    public boolean isAppIgnored(String packageName) {
        if (mIgnoredApps == null)
            mIgnoredApps = getJsonApps("ignored_apps");

        return mIgnoredApps.has(packageName);
    }

    /**
     * Counts AppCache rows stamped with the current app install number that are out of date and
     * not ignored, plus XposedCache rows stamped with the Xposed install number that are out of
     * date; the Xposed query has no ignored filter.
     */
    public int outOfDateCount() {
        Realm realm = Hub.getRealmInstance();

        int count = (int) realm.where(AppCache.class)
                .equalTo("installed", getInstallNum(0))
                .equalTo("outOfDate", true)
                .equalTo("ignored", false)
                .count();
        count += (int) realm.where(XposedCache.class)
                .equalTo("installed", getInstallNum(1))
                .equalTo("outOfDate", true).count();

        realm.close();

        return count;
    }

    /**
     * Tab type 0 reads the app counter and any other value the Xposed counter; -1 when unset,
     * which no stamp written by DbCache.update can equal since its counter starts at 1.
     */
    private int getInstallNum(int tabType) {
        return Hub.getSharedPrefsHelper().getInt(tabType == 0 ? "app_install_num" : "xposed_install_num", -1);
    }

    /**
     * Flags one cached package and restamps it with the current install number so outOfDateCount
     * includes it; with no cache row, or a tab type other than 0 or 1, the transaction still
     * commits with no change.
     */
    public void markOutOfDate(int tabType, String packageName) {
        Realm realm = Hub.getRealmInstance();
        realm.beginTransaction();
        if (tabType == 0) {
            AppCache app = realm.where(AppCache.class).equalTo("packageName", packageName).findFirst();
            if (app != null) {
                app.setOutOfDate(true);
                app.setInstalled(getInstallNum(tabType));
            }
        }
        if (tabType == 1) {
            XposedCache app = realm.where(XposedCache.class).equalTo("packageName", packageName).findFirst();
            if (app != null) {
                app.setOutOfDate(true);
                app.setInstalled(getInstallNum(tabType));
            }
        }

        realm.commitTransaction();
        realm.close();

    }

    /**
     * -1 asks for the count to be recomputed from the cache; any other value is passed through
     * unchanged.
     */
    public void updateTeslaUnread(int count) {
        if (count == -1) count = outOfDateCount();
        Utils.updateTeslaUnreadCount("/.LabsLauncher", count);
    }

    public void updateTeslaUnread() {
        updateTeslaUnread(-1);
    }


    /**
     * Overwrites any earlier version for the package, so re-adding refreshes the version but
     * returns false; true only for a new key. Nothing is persisted until saveToPrefs.
     */
    public boolean add(String topic) {

        boolean wasAdded = false;
        try {
            if (!mInstalledApps.has(topic)) {
                wasAdded = true;
            }
            mInstalledApps.put(topic, Utils.getAppVersionCode(mContext, topic));

        } catch (JSONException e) {
            Log.d("Couldn't add [%s] to JSONObject: %s", topic, e.getMessage());
            wasAdded = false;
        }

        return wasAdded;
    }

    public String getString() {
        return mInstalledApps.toString();
    }

    public void saveToPrefs() {
        Hub.getSharedPrefsHelper().setPref("installed_apps", getString());
    }

    public boolean remove(String topic) {
        // JSONObject.remove returns the previous value, so non-null means the key existed.
        return mInstalledApps.remove(topic) != null;
    }

    /**
     * Takes one snapshot of installed packages at construction; update is called per tab and can
     * run repeatedly on that snapshot.
     */
    public static class DbCache {
        InstalledAppsHelper iah;
        Context mContext;
        ArrayList<String> installedApps;
        /**
         * Recreated on every update call, so it holds only the result for the last tab updated.
         */
        public ArrayList<String> needsSubscription;

        public DbCache(InstalledAppsHelper iah) {
            this.iah = iah;
            this.mContext = iah.getContext();
            this.installedApps = Utils.getInstalledAppsList(mContext);
        }

        /**
         * Starts at 1 when unset; the returned value is the stamp for this run.
         */
        private int incrementInstallNum(String pref) {
            int installNum = Hub.getSharedPrefsHelper().getInt(pref, 0);
            installNum += 1;
            Hub.getSharedPrefsHelper().setPref(pref, installNum);
            return installNum;
        }

        /**
         * Uninstalled packages never differ, whereas storedVersionsDiffer alone would report true
         * for untracked ones.
         */
        public boolean checkIfVersionsDiffer(String packageName) {
            if (Utils.isAppInstalled(mContext, packageName, null))
                return this.iah.storedVersionsDiffer(packageName);
            return false;
        }

        public boolean fingerprintMatch(Context context, String fp, String packageName) {
            // A null stored fingerprint accepts any signature; otherwise it must equal the current
            // one exactly.
            return fp == null || fp.equals(Utils.getAppSignature(context, packageName));
        }

        /**
         * Returns how many stamped packages are out of date and enabled, excluding packages in
         * ignored_apps on the app tab only.
         */
        public int update(int tabType) {
            int installNum = incrementInstallNum(tabType == 0 ? "app_install_num" : "xposed_install_num");

            int updateCount = 0;

            needsSubscription = new ArrayList<>();

            Realm realm = Hub.getRealmInstance();
            for (String packageName : installedApps) {
                String dbPackageName = null;
                // 2 means no channel to save; only buildInfo values below 2 reach addReleaseChan.
                int installedChan = 2;

                if (tabType == 0) {

                    AppCache app = realm.where(AppCache.class).equalTo("packageName", packageName).findFirst();
                    if (app != null) {
                        dbPackageName = app.getPackageName();
                        int installedVersion = Utils.getAppVersionCode(mContext, packageName);
                        // Skip packages whose signature differs from the stored one
                        if (!fingerprintMatch(mContext, app.getFingerprint(), packageName))
                            continue;
                        // Index 1 is compared with the installed version code as the cached
                        // version, index 2 is taken as the installed channel; a fingerprint
                        // mismatch has already skipped this and every later step.
                        int[] buildInfo = ReleaseChanUtils.getBuildInfo(app, installedVersion);

                        int dbPackageVersion = buildInfo[1];
                        installedChan = buildInfo[2];
                        // Example: cached 120 against installed 118 is out of date; equal or newer
                        // local builds are not.
                        boolean outOfDate = dbPackageVersion > installedVersion;
                        realm.beginTransaction();
                        // Each row gets its own short transaction; a disabled app is stored as not
                        // out of date even when older.
                        app.setOutOfDate(outOfDate && Utils.getAppEnabled(mContext, packageName));
                        app.setInstalled(installNum);
                        realm.commitTransaction();
                        Log.d("setInstalled==%s outOfDate==%s", packageName, outOfDate);

                        // The count also skips packages in the ignored_apps preference, which the
                        // stored flag does not consider.
                        if (outOfDate && Utils.getAppEnabled(mContext, packageName) && !iah.isAppIgnored(packageName))
                            updateCount++;
                    }
                } else if (tabType == 1) {
                    XposedCache app = realm.where(XposedCache.class).equalTo("packageName", packageName).findFirst();
                    if (app != null) {
                        dbPackageName = app.getPackageName();
                        int installedVersion = Utils.getAppVersionCode(mContext, packageName);
                        // Skip packages whose signature differs from the stored one
                        if (!fingerprintMatch(mContext, app.getFingerprint(), packageName))
                            continue;
                        int[] buildInfo = ReleaseChanUtils.getBuildInfo(app, installedVersion);

                        int dbPackageVersion = buildInfo[1];
                        installedChan = buildInfo[2];
                        boolean outOfDate = dbPackageVersion > installedVersion;
                        realm.beginTransaction();
                        app.setOutOfDate(outOfDate && Utils.getAppEnabled(mContext, packageName));
                        app.setInstalled(installNum);
                        realm.commitTransaction();

                        Log.d("setInstalled==%s outOfDate==%s ", packageName, outOfDate);
                        // Unlike the app tab, ignored packages are not excluded from this count.
                        if (outOfDate && Utils.getAppEnabled(mContext, packageName))
                            updateCount++;
                        if (Hub.mXposedRootHandler != null) {
                            Hub.mXposedRootHandler.addInstalled(packageName);
                        }
                    }
                }
                // A channel is saved once per package: skipped when already stored or when no
                // cache row was found, since installedChan then stays 2.
                if (dbPackageName != null && installedChan < 2 && !ReleaseChanUtils.isReleaseChanPref(tabType, dbPackageName)) {
                    Log.d("Package [%s] with release channel [%s] added to Prefs!", dbPackageName, installedChan);
                    ReleaseChanUtils.addReleaseChan(tabType, dbPackageName, installedChan);
                }

                // Packages never added to the helper's map report a difference, so newly seen
                // cached packages are queued too.
                if (dbPackageName != null && checkIfVersionsDiffer(packageName)) {
                    Log.d("Package [%s] needs Subscription!", packageName);
                    needsSubscription.add(dbPackageName);
                }
            }
            realm.close();

            return updateCount;
        }
    }
}
