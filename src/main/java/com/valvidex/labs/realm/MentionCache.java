/*
 * Holds one cached mention or quote as a Realm model and exposes it both through plain accessors
 * and through the Mention and QuoteMentionCache interfaces. Several interface methods are aliases
 * that read or write the same field under a different name. All field access goes through the
 * realmGet$/realmSet$ pair, which a RealmObjectProxy subclass can override.
 */
package com.valvidex.labs.realm;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvidex.labs.one.api.model.interfaces.Mention;
import com.valvidex.labs.one.api.model.interfaces.QuoteMentionCache;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;

import io.realm.MentionCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class MentionCache extends RealmObject implements QuoteMentionCache, Mention, MentionCacheRealmProxyInterface {

    private String title;
    /**
     * datetime backs both getDatetime and getDateLine and is null until set.
     */
    private Date datetime;
    private String username;
    private String userId;
    private String avatarUrl;
    private String postId;
    private String message;
    /**
     * Three setters write mentionedUsername, so a quoted name and a mentioned name cannot both be
     * kept: whichever setter runs last decides the value.
     */
    private String mentionedUsername;
    private boolean unread;
    private int increment;
    private boolean ignored;

    public MentionCache() {
        // A managed proxy needs its Realm context bound before use.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /* Getters and Setters */

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public void setTitle(String title) {
        realmSet$title(title);
    }

    public Date getDatetime() {
        return realmGet$datetime();
    }

    @Override
    public void setDatetime(Date datetime) {
        realmSet$datetime(datetime);
    }

    public String getUsername() {
        return realmGet$username();
    }

    @Override
    public void setUserName(String userName) {
        realmSet$username(userName);
    }

    /**
     * Has the same effect as setMentionedUserName and setQuotedUserName; all three end in
     * realmSet$mentionedUsername.
     */
    public void setMentiondUserName(String userName) {
        realmSet$mentionedUsername(userName);
    }

    @Override
    public String getUserId() {
        return realmGet$userId();
    }

    @Override
    public String getUserName() {
        return realmGet$username();
    }

    /**
     * Reads the same userId field as getUserId, not a separate mentioned-user id, so setUserId
     * changes both results.
     */
    @Override
    public String getMentionedUserId() {
        return realmGet$userId();
    }

    @Override
    public String getMentionedUserName() {
        return realmGet$mentionedUsername();
    }

    /**
     * Returns null on every call, as do getMentionedInfractionGroupId, getThread and getType, so
     * callers using the Mention interface must null-check these four.
     */
    @Override
    public String getMentionedUserGroupId() {
        return null;
    }

    @Override
    public String getMentionedInfractionGroupId() {
        return null;
    }

    @Override
    public UnifiedThread getThread() {
        return null;
    }

    @Override
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    @Override
    public String getAvatarUrl() {
        return realmGet$avatarUrl();
    }

    /**
     * Returns the same title field as getTitle.
     */
    @Override
    public String getThreadTitle() {
        return realmGet$title();
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        realmSet$avatarUrl(avatarUrl);
    }

    public boolean isUnread() {
        return realmGet$unread();
    }

    @Override
    public void setUnread(boolean unread) {
        realmSet$unread(unread);
    }

    /**
     * Returns the same message field as getMessage.
     */
    @Override
    public String getPageText() {
        return realmGet$message();
    }

    /**
     * Converts datetime to milliseconds since the epoch with Date.getTime; a Date one second after
     * the epoch gives 1000. datetime must be set first, because a null datetime makes this call
     * throw NullPointerException.
     */
    @Override
    public long getDateLine() {
        return realmGet$datetime().getTime();
    }

    @Override
    public String getPostId() {
        return realmGet$postId();
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setPostId(String postId) {
        realmSet$postId(postId);
    }

    public String getMessage() {
        return realmGet$message();
    }

    @Override
    public void setMessage(String message) {
        realmSet$message(message);
    }

    public int getIncrement() {
        return realmGet$increment();
    }

    @Override
    public void setIncrement(int increment) {
        realmSet$increment(increment);
    }

    /**
     * Writes the same mentionedUsername field used for mentions, so the value is read back through
     * getMentionedUserName.
     */
    @Override
    public void setQuotedUserName(String quotedUserName) {
        realmSet$mentionedUsername(quotedUserName);
    }

    @Override
    public void setMentionedUserName(String mentionedUserName) {
        realmSet$mentionedUsername(mentionedUserName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<MentionCache> CREATOR = new Parcelable.Creator<MentionCache>() {

        @Override
        public MentionCache createFromParcel(final Parcel source) {
            return null;
        }

        @Override
        public MentionCache[] newArray(final int size) {
            return new MentionCache[size];
        }
    };

    public boolean isIgnored() {
        return realmGet$ignored();
    }

    @Override
    public void setIgnored(boolean ignored) {
        realmSet$ignored(ignored);
    }

    /**
     * The realmGet$ methods return the fields directly; each public and interface getter above
     * takes its result from one of them.
     */
    @Override
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public Date realmGet$datetime() {
        return datetime;
    }

    @Override
    public boolean realmGet$ignored() {
        return ignored;
    }

    @Override
    public int realmGet$increment() {
        return increment;
    }

    @Override
    public String realmGet$mentionedUsername() {
        return mentionedUsername;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$postId() {
        return postId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public boolean realmGet$unread() {
        return unread;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    /**
     * The realmSet$ methods assign without any checks; a later call overwrites an earlier one,
     * including with null.
     */
    @Override
    public void realmSet$avatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void realmSet$datetime(Date datetime) {
        this.datetime = datetime;
    }

    @Override
    public void realmSet$ignored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public void realmSet$increment(int increment) {
        this.increment = increment;
    }

    @Override
    public void realmSet$mentionedUsername(String mentionedUsername) {
        this.mentionedUsername = mentionedUsername;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$postId(String postId) {
        this.postId = postId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$unread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
