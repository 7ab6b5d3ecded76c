/*
 * Carries the numeric id of a download to stop and whether to announce it.
 */
package com.valvidex.labs.entities;

public class StopDownload {

    long mId;
    boolean mAnnounce;

    /**
     * Announce stays false here.
     */
    public StopDownload(long id) {
        mId = id;
    }

    public StopDownload(long id, boolean announce) {
        mId = id;
        mAnnounce = announce;
    }

    public long getId() {
        return mId;
    }

    public boolean shouldAnnounce() {
        return mAnnounce;
    }
}
