/*
 * Declares the read-only view of a post that mentions the signed-in user: its author, the
 * mentioned user and their group ids, the thread and the post text. Being Parcelable lets
 * implementations pass between Android components.
 */
package com.valvidex.labs.one.api.model.interfaces;

import android.os.Parcelable;

/**
 * A post that mentions the user.
 */
public interface Mention extends Parcelable {
    String getUserId();

    String getUserName();

    String getMentionedUserId();

    String getMentionedUserName();

    String getMentionedUserGroupId();

    String getMentionedInfractionGroupId();

    UnifiedThread getThread();

    String getAvatarUrl();

    String getThreadTitle();

    String getPageText();

    long getDateLine();

    String getPostId();

    String getType();
}
