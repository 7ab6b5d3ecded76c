/*
 * Declares the read-only view of a post quoting the user, the same shape as Mention except that
 * the quoted user's two group ids come back as int, not String.
 */
package com.valvidex.labs.one.api.model.interfaces;

import android.os.Parcelable;

/**
 * A post that quotes the user.
 */
public interface Quote extends Parcelable {
    String getUserId();

    String getUserName();

    String getQuotedUserId();

    String getQuotedUserName();

    int getQuotedUserGroupId();

    int getQuotedInfractionGroupId();

    UnifiedThread getThread();

    String getAvatarUrl();

    String getThreadTitle();

    String getPageText();

    long getDateLine();

    String getPostId();

    String getType();
}
