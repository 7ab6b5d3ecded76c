/*
 * Sets up process-wide state at startup: a static instance for app-wide context access, crash
 * handling, activity lifecycle tracking, the log level and event helper setup. It also deletes
 * files older than an hour from the app's external files directory, and starts PushService when
 * Hub says it should persist. The static helpers depend on onCreate having run, since
 * getAppContext reads the instance that onCreate stores. authStart clears cached lists when the
 * stored version code differs from the installed one.
 */
package com.valvidex.labs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.format.DateUtils;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.valvidex.labs.services.PushService;

import java.io.File;
import java.util.Date;

import trikita.log.Log;

public class XDALabsApp extends Application {

    /**
     * Set in onCreate. getAppContext and the service helpers dereference it, so they need onCreate
     * to have run first.
     */
    private static XDALabsApp sInstance;

    /**
     * Assigned and registered for activity callbacks in onCreate; isAppInBackground reads its
     * state.
     */
    private static AppLifeCycle sAppLifeCycle;

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        Log.useFormat(true);

        // Setup handler for uncaught exceptions.
        CustomActivityOnCrash.install(this);

        CustomActivityOnCrash.setErrorActivityClass(CustomErrorActivity.class);

        // With this set to false, a crash while the app is in the background does not open the
        // error activity.
        CustomActivityOnCrash.setLaunchErrorActivityWhenInBackground(false);

        registerActivityLifecycleCallbacks(sAppLifeCycle = new AppLifeCycle());

        // Debug builds log at debug level, and every other build type logs errors only.
        Log.level(BuildConfig.BUILD_TYPE.equals("debug") ? Log.D : Log.E);

        EventHelper.init();

        cleanUpOldApks();

        if (Hub.persistService()) {
            startPushService();
        }
    }

    protected void cleanUpOldApks() {
        String packageName = getApplicationContext().getPackageName();

        File externalDir = Environment.getExternalStorageDirectory();

        File dir = new File(externalDir.getAbsolutePath() + "/Android/data/" + packageName + "/files");

        Log.d("External storage dir [%s] exists? [%s]", dir, dir.exists());

        if (dir.exists()) {
            // listFiles returns null when the directory cannot be read, hence the null check.
            File[] fList = dir.listFiles();
            if (fList != null && fList.length > 0) {
                for (File fItem : fList) {
                    // A file is deleted once its modification time plus one hour is earlier than
                    // now. For example, a file modified at t and checked at t + 65 minutes gives t
                    // + 60, which is in the past, so it is deleted; at t + 30 minutes it is kept.
                    Date before = new Date(fItem.lastModified() + DateUtils.HOUR_IN_MILLIS);

                    if (before.before(new Date())) {
                        Log.d("File [%s] is more than an hour old (%s), delete!", fItem, new Date(fItem.lastModified()));
                        fItem.delete();
                    } else {
                        Log.d("File [%s] is less than an hour old (%s), keep!", fItem, new Date(fItem.lastModified()));
                    }
                }
            }
        }
    }

    protected static void startPushService() {
        Context c = getAppContext();
        final Intent intent = new Intent(c, PushService.class);
        c.startService(intent);
    }

    protected static void stopPushService() {
        Context c = getAppContext();
        final Intent intent = new Intent(c, PushService.class);
        c.stopService(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    public static void authStart() {
        SharedPrefsHelper prefs = Hub.getSharedPrefsHelper();

        //Delete the cached permissions and categories to force subsequent download
        String storedVersion = prefs.getPref("app_version", "");
        // If the package info lookup fails this stays empty, and any non-empty stored version then
        // counts as a change.
        String currentVersion = "";
        try {
            PackageInfo pInfo = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            currentVersion = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        // On first run the stored version defaults to empty, so it differs from the real version
        // code and the cached lists are cleared.
        if (!storedVersion.equals(currentVersion)) {
            Log.d("New app version! Old: %s New: %s", storedVersion, currentVersion);
            prefs.setPref("app_version", currentVersion);
            prefs.deletePref("permissions_json");
            prefs.deletePref("categories_json");
            prefs.deletePref("installed_apps");
        }

        // A user id is generated only when none is stored, so later calls keep the existing uuid.
        if (!prefs.exists("uuid")) {
            Utils.generateUserID();
        }
    }

    public static boolean isAppInBackground() {
        return sAppLifeCycle.isBackGround();
    }
}
