package com.valvidex.labs.one.api.model.interfaces;

import android.os.Parcelable;

/**
 * A forum thread as the screens use it.
 */
public interface UnifiedThread extends Parcelable {
    /**
     * Thread ids are strings as the API sends them, while getFirstPostId is an int.
     */
    String getThreadId();

    String getThreadSlug();

    String getTitle();

    int getFirstPostId();
}
