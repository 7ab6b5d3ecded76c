package com.valvidex.labs.one.event.post;

/**
 * Bus event: the post at this list position should be loaded again.
 */
public class RefreshPostAdapter {
    /**
     * A list position, valid only while the list has not changed since the event was posted.
     */
    public final int position;

    public RefreshPostAdapter(int position) {
        this.position = position;
    }
}
