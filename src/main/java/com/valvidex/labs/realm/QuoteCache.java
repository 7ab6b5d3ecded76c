/*
 * Holds one quote or mention entry as a Realm-persisted row, implementing both the
 * QuoteMentionCache and Quote interfaces. Several getters with different interface names read the
 * same field: title backs getTitle and getThreadTitle, message backs getPageText and getMessage,
 * and userId backs getUserId and getQuotedUserId. Quoted and mentioned names share one field, so
 * whichever setter runs last decides the result. The group-id, thread and type getters return
 * fixed 0 or null.
 */
package com.valvidex.labs.realm;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvidex.labs.one.api.model.interfaces.Quote;
import com.valvidex.labs.one.api.model.interfaces.QuoteMentionCache;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;

import io.realm.RealmObject;

import java.util.Date;

public class QuoteCache extends RealmObject implements QuoteMentionCache, Quote {
    private String title;
    private Date datetime;
    private String username;
    private String userId;
    private String avatarUrl;
    private String postId;
    private String message;
    /**
     * Written by both setQuotedUserName and setMentionedUserName; calling setQuotedUserName("a")
     * then setMentionedUserName("b") leaves getQuotedUserName returning "b".
     */
    private String quotedUsername;
    private boolean unread;
    private boolean ignored;
    private int increment;

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDatetime() {
        return datetime;
    }

    @Override
    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    @Override
    public void setUserName(String userName) {
        username = userName;
    }

    @Override
    public void setQuotedUserName(String quotedUserName) {
        this.quotedUsername = quotedUserName;
    }

    @Override
    public void setMentionedUserName(String mentionedUserName) {
        this.quotedUsername = mentionedUserName;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public String getUserName() {
        return this.username;
    }

    @Override
    public String getQuotedUserId() {
        // Reads the same userId field as getUserId, so one call to setUserId changes both results.
        return userId;
    }

    @Override
    public String getQuotedUserName() {
        return quotedUsername;
    }

    @Override
    public int getQuotedUserGroupId() {
        return 0;
    }

    @Override
    public int getQuotedInfractionGroupId() {
        return 0;
    }

    @Override
    public UnifiedThread getThread() {
        return null;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getThreadTitle() {
        // Reads the same title field as getTitle, so setTitle changes both.
        return title;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isUnread() {
        return unread;
    }

    @Override
    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public String getPageText() {
        // Returns the message field, the same value getMessage gives.
        return message;
    }

    @Override
    public long getDateLine() {
        // Epoch milliseconds of datetime; setDatetime must run first, or a null datetime throws
        // NullPointerException here.
        return datetime.getTime();
    }

    @Override
    public String getPostId() {
        return postId;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public int getIncrement() {
        return increment;
    }

    @Override
    public void setIncrement(int increment) {
        this.increment = increment;
    }

    /**
     * Public no-argument constructor, which Realm needs in order to build managed instances of the
     * model.
     */
    public QuoteCache() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<QuoteCache> CREATOR = new Parcelable.Creator<QuoteCache>() {
        @Override
        public QuoteCache createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public QuoteCache[] newArray(int size) {
            return new QuoteCache[size];
        }
    };

    public boolean isIgnored() {
        return ignored;
    }

    @Override
    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }
}
