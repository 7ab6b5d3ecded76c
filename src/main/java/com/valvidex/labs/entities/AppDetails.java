/*
 * Holds one app's detail data on top of AppList and picks builds from the inherited builds array.
 * Only slots 0 to 2 are read, and a version_code of zero marks a slot as empty. getChangelog goes
 * through getBuildDetails, and getNumberOfChannels counts the non-empty slots.
 */
package com.valvidex.labs.entities;

import trikita.log.Log;

public class AppDetails extends AppList {

    public boolean on_watchlist;
    public String xda_forum_url;
    public ScreenshotSubClass[] screenshots;
    public boolean paid_for;

    public AppDetails() {

    }

    @Override
    public String toString() {
        return (String.format("%s | watched==%s | paid_for==%s", title, on_watchlist, paid_for));
    }

    /**
     * With override set, returns slot releaseChan as it is, or null if that slot is empty.
     * Otherwise it scans slots 2 down to 0. The first non-empty slot is taken at any index. A
     * later slot replaces it only if its index is at least releaseChan and its version_code is
     * higher, or equal with a later timestamp. Example with releaseChan 1 and codes 15, 12, 10 in
     * slots 0, 1, 2: slot 2 is taken, then slot 1 (12 > 10); slot 0 is below 1, so slot 1 is
     * returned.
     */
    public Build getBuildDetails(int releaseChan, boolean override) {
        Build finalBuilds = null;
        // Only compared once a build has been taken, and it is reset from that build each time one
        // is chosen.
        Integer previousTimeStamp = 0;
        Build somebuild;
        boolean buildIsNewer;
        int buildLen = 3;
        if (override) {
            Build build = builds[releaseChan];
            if (build.version_code == 0) {
                return null;
            }
            return build;
        } else {
            for (int iterator = buildLen - 1; iterator >= 0; iterator--) {
                somebuild = builds[iterator];
                Log.d("Build [%s] version_code [%s] timestamp [%s]",
                        somebuild, somebuild.version_code, somebuild.timestamp
                );
                buildIsNewer = false;

                if (finalBuilds == null && somebuild.version_code != 0) {
                    buildIsNewer = true;
                } else if (
                        somebuild.version_code != 0 &&
                        iterator >= releaseChan
                        ) {
                    if (somebuild.version_code.intValue() == finalBuilds.version_code.intValue()) {
                        Integer buildTimeStamp = Integer.valueOf(
                                somebuild.timestamp
                        );
                        buildIsNewer = buildTimeStamp > previousTimeStamp;
                    } else if (somebuild.version_code > finalBuilds.version_code) {
                        buildIsNewer = true;
                    }
                }
                if (buildIsNewer) {
                    finalBuilds = somebuild;
                    previousTimeStamp = Integer.valueOf(finalBuilds.timestamp);
                }
            }
            return finalBuilds;
        }
    }

    public Build getBuildDetails(int releaseChan) {
        return getBuildDetails(releaseChan, false);
    }

    public int getNumberOfChannels() {
        int numberOfChannels = 0;
        for (int iterator = 2; iterator >= 0; iterator--) {
            Build build = builds[iterator];
            if (build.version_code != 0) {
                numberOfChannels++;
            }
        }
        return numberOfChannels;
    }

    /**
     * Expects at least one non-empty slot, since the build returned for releaseChan is
     * dereferenced directly.
     */
    public String getChangelog(int releaseChan) {
        Build build = getBuildDetails(releaseChan);
        return build.changelog;
    }

}
