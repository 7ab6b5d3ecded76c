/*
 * Carries a build id and uuid for starting a download, plus a UI-only flag.
 */
package com.valvidex.labs.entities;

public class StartDownload {

    String mUuid;
    String mBuildId;
    boolean mUpdateUi;

    /**
     * Takes the build id first, then the uuid.
     */
    public StartDownload(String buildId, String uuid) {
        this.mBuildId = buildId;
        this.mUuid = uuid;
    }

    /**
     * Raises the flag read by getUiOnly. It starts false and cannot be cleared.
     */
    public void setUiOnly() {
        mUpdateUi = true;
    }

    public String getBuildId() {
        return this.mBuildId;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public boolean getUiOnly() {
        return mUpdateUi;
}
}
