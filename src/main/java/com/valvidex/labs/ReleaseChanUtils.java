/*
 * Stores a release channel (0, 1 or 2, in the order alpha or experimental, beta, prod or stable
 * used by the build arrays below) per package name, in two maps on Hub, one per tab type, and uses
 * it to choose which build to show. getReleaseChans is the way in: it has populateReleaseChans
 * load the map lazily from JSON in shared prefs, then falls back to an empty map. addReleaseChan
 * writes the whole map back as JSON, and getBuildInfo reads the channel through getReleaseChan.
 */
package com.valvidex.labs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.XposedCache;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

public class ReleaseChanUtils {

    /**
     * Returns true when the caller should create an empty map: the pref is missing, the map is
     * already set, or the stored JSON parsed to null or to an empty map. It returns false only for
     * an unknown tab type or a non-empty parse, and the class lock keeps two threads from loading
     * at once.
     */
    public static synchronized boolean populateReleaseChans(int tabType) {
        switch (tabType) {
            case 0:
                if(Hub.getSharedPrefsHelper().exists("app_release_chans") && Hub.mAppReleaseChans == null) {
                    Type type = new TypeToken<HashMap<String, Integer>>(){}.getType();
                    Hub.mAppReleaseChans = new Gson().fromJson(Hub.getSharedPrefsHelper().getPref("app_release_chans"),type);
                    return Hub.mAppReleaseChans == null || Hub.mAppReleaseChans.size() == 0;
                }
                return true;

            case 1:
                if(Hub.getSharedPrefsHelper().exists("xposed_release_chans") && Hub.mXposedReleaseChans == null) {
                    Type type = new TypeToken<HashMap<String, Integer>>(){}.getType();
                    Hub.mXposedReleaseChans = new Gson().fromJson(Hub.getSharedPrefsHelper().getPref("xposed_release_chans"),type);
                    return Hub.mXposedReleaseChans == null || Hub.mXposedReleaseChans.size() == 0;
                }
                return true;

            default:
                return false;
        }
    }

    public static int[] getBuildInfo(AppCache app, int installedVer) {
        Date[] buildDate = { app.getBuildAlphaDate(), app.getBuildBetaDate(), app.getBuildProdDate() };
        int[] buildVerCs = { app.getBuildAlphaVersion(), app.getBuildBetaVersion(), app.getBuildProdVersion() };
        int[] buildIds = { app.getBuildAlphaId(), app.getBuildBetaId(), app.getBuildProdId() };

        return getBuildInfo(0, app.getPackageName(), buildDate, buildVerCs ,buildIds, installedVer);
    }

    public static int[] getBuildInfo(AppCache app) {
        return getBuildInfo(app, -1);
    }

    public static int[] getBuildInfo(XposedCache xposed, int installedVer) {
        Date[] buildDate = { xposed.getBuildExperimentalDate(), xposed.getBuildBetaDate(), xposed.getBuildStableDate() };
        int[] buildVerCs = { xposed.getBuildExperimentalVersion(), xposed.getBuildBetaVersion(), xposed.getBuildStableVersion() };
        int[] buildIds = { xposed.getBuildExperimentalId(), xposed.getBuildBetaId(), xposed.getBuildStableId() };

        return getBuildInfo(1, xposed.getPackageName(), buildDate, buildVerCs ,buildIds, installedVer);
    }

    public static int[] getBuildInfo(XposedCache xposed) {
        return getBuildInfo(xposed, -1);
    }

    /**
     * Scans index 2 down to 0 and returns {build id, version code, newestBuild}, with -1 for id
     * and version if every version is 0. Example with channel 1 and versions prod 10, beta 12,
     * alpha 15: prod is taken first since nothing is picked yet, beta replaces it as 12 > 10, and
     * alpha is skipped as 0 < 1, giving beta's id and 12.
     */
    public static int[] getBuildInfo(final int tabType, final String pn, Date[] buildDate, int[] buildVerCs, int[] buildIds, int installedVer) {
        Date uiBuildDate = null;
        int uiBuildVerC = -1;
        int newestBuild = 2;
        int uiBuildId = -1;
        int releaseChan = getReleaseChan(tabType, pn);

        for (int curBuildType = 2; curBuildType >= 0; curBuildType--) {
            Date curBuildDate = buildDate[curBuildType];
            int curBuildVer = buildVerCs[curBuildType];
            int curBuildId = buildIds[curBuildType];

            // newestBuild stays 2 unless a beta or alpha build id equals installedVer; beta is
            // checked first, so it wins if both match.
            if(curBuildType < 2 && newestBuild == 2 && curBuildId == installedVer) {
                newestBuild = curBuildType;
            }

            // The first nonzero version is taken while no date is held, even below the channel;
            // later ones need an index at or above the channel and either a higher version or the
            // same version with a later date.
            boolean isNewer = (uiBuildDate == null && curBuildVer != 0)
                    || (curBuildVer != 0 && curBuildType >= releaseChan
                        && (curBuildVer == uiBuildVerC ? uiBuildDate.before(curBuildDate) && curBuildType >= releaseChan  : curBuildVer > uiBuildVerC));

            if(isNewer) {
                uiBuildVerC = curBuildVer;
                uiBuildId = curBuildId;
                uiBuildDate = curBuildDate;
            }
        }

        return new int[] { uiBuildId, uiBuildVerC, newestBuild };
    }

    public static boolean isReleaseChanPref(int tabType, String pn) {
        return !getReleaseChans(tabType).isEmpty() && getReleaseChans(tabType).containsKey(pn);
    }

    public static int getReleaseChan(int tabType, String pn) {
        int releaseChan = 2;

        if(isReleaseChanPref(tabType, pn)) {
            releaseChan = getReleaseChans(tabType).get(pn);
        }

        return releaseChan;
    }

    /**
     * When the stored channel has no entry in availableBuilds, this falls back to the highest
     * index that has one, then to 2. Example: stored 0 with only availableBuilds[2] set returns 2.
     */
    public static int getReleaseChan(int tabType, String pn, Build[] availableBuilds) {
        int releaseChan = -1;

        if(isReleaseChanPref(tabType, pn)) {
            releaseChan = getReleaseChans(tabType).get(pn);
        }

        if(releaseChan > -1 && availableBuilds != null && availableBuilds[releaseChan] != null) {
            return releaseChan;
        } else {
            for (int i = 2; i >= 0; i--) {
                if(availableBuilds != null && availableBuilds[i] != null) {
                    return i;
                }
            }
            return 2; // Default back to prod
        }
    }
    public static boolean addReleaseChan(int tabType, String pn, Integer releaseType) {
        String key;
        // Any tab type but 0 uses the xposed key; the method always reports true.
        if(tabType == 0) {
            key = "app_release_chans";
        } else {
            key = "xposed_release_chans";
        }

        // The map is written to prefs for a new package and for a changed channel alike, so both
        // are kept and reported as saved.
        getReleaseChans(tabType).put(pn, releaseType);
        Hub.getSharedPrefsHelper().setPref(key, new Gson().toJson((tabType == 0 ? Hub.mAppReleaseChans : Hub.mXposedReleaseChans)));

        return true;
    }

    public static boolean addReleaseChan(int tabType, String pn) {
        return addReleaseChan(tabType, pn, 2);
    }

    /**
     * Types other than 0 and 1 get a new empty map on each call, so nothing put into it is kept.
     */
    public static HashMap<String, Integer> getReleaseChans(int tabType) {
        switch(tabType) {
            case 0:
                if(populateReleaseChans(tabType) && Hub.mAppReleaseChans == null) {
                    Hub.mAppReleaseChans = new HashMap<>();
                }
                return Hub.mAppReleaseChans;

            case 1:
                if(populateReleaseChans(tabType) && Hub.mXposedReleaseChans == null) {
                    Hub.mXposedReleaseChans = new HashMap<>();
                }
                return Hub.mXposedReleaseChans;

            default:
                return new HashMap<>();
        }
    }
}
