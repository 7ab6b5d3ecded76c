/*
 * Holds one private message as a Realm-persisted row and exposes it through the Message interface.
 * Setters store values and the matching getters return them unchanged, while several interface
 * members return fixed null or false rather than stored data. The read status is kept as an int,
 * and isUnread turns it into a boolean by treating any nonzero value as unread.
 */
package com.valvidex.labs.realm;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvidex.labs.one.api.model.interfaces.Message;
import com.valvidex.labs.one.parser.TextDataStructure;

import io.realm.RealmObject;

import java.util.Date;

public class MessageCache extends RealmObject implements Message {
    private int id;
    private String title;
    private Date datetime;
    private String username;
    private String userId;
    private String avatarUrl;
    private String message;
    /**
     * Any int passed to setMessageReadStatus is kept as is; isUnread reports 1 or -1 as unread and
     * only 0 as read, while isMessageUnread ignores this field.
     */
    private int messageRead;
    private boolean ignored;
    /**
     * Only its getter and setter touch this value; nothing else in the class reads it.
     */
    private int increment;

    @Override
    public int getPmId() {
        return id;
    }

    public void setPmId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public CharSequence getMessageContent() {
        // Returns the same string that setMessage stored, typed as a CharSequence.
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    @Override
    public String getFromUserName() {
        return username;
    }

    public void setFromUserName(String username) {
        this.username = username;
    }

    @Override
    public String getFromUserId() {
        return userId;
    }

    public void setFromUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getSubMessage() {
        return null;
    }

    @Override
    public TextDataStructure getTextDataStructure() {
        return null;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isUnread() {
        return messageRead != 0;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    @Override
    public long getDate() {
        // Converts the stored Date to epoch milliseconds, so setDatetime must run first; a null
        // datetime makes this throw NullPointerException.
        return datetime.getTime();
    }

    @Override
    public boolean isMessageUnread() {
        return false;
    }

    @Override
    public String getToUserArray() {
        return null;
    }

    @Override
    public boolean isShowSignature() {
        return false;
    }

    @Override
    public boolean isAllowSmilie() {
        return false;
    }

    @Override
    public int getMessageReadStatus() {
        return messageRead;
    }

    @Override
    public void setMessageReadStatus(int messageRead) {
        this.messageRead = messageRead;
    }

    /**
     * Public no-argument constructor, which Realm needs in order to build managed instances of the
     * model.
     */
    public MessageCache() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<MessageCache> CREATOR = new Parcelable.Creator<MessageCache>() {
        @Override
        public MessageCache createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public MessageCache[] newArray(int size) {
            return new MessageCache[size];
        }
    };

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }
}
