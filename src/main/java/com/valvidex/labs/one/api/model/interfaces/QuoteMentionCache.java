/*
 * Declares the setters of one cache row shared by quotes and mentions. It carries both
 * setQuotedUserName and setMentionedUserName so one row type serves either kind, and setDatetime
 * takes a Date rather than epoch seconds.
 */
package com.valvidex.labs.one.api.model.interfaces;

import java.util.Date;

/**
 * Cache row shared by quotes and mentions, filled from the forum API.
 */
public interface QuoteMentionCache {
    void setTitle(String title);

    void setDatetime(Date datetime);

    void setUserName(String userName);

    void setUserId(String userId);

    void setAvatarUrl(String avatarUrl);

    void setUnread(boolean unread);

    void setPostId(String postId);

    void setMessage(String message);

    void setIncrement(int increment);

    void setQuotedUserName(String quotedUserName);

    void setMentionedUserName(String mentionedUserName);

    void setIgnored(boolean ignored);
}
