/*
 * Thread model that Jackson fills from the forum API and Android parcels between components,
 * implementing UnifiedThread for the screens. The fields are package-private and set directly by
 * Jackson and by the Creator. writeToParcel and createFromParcel list them in the same order.
 * lastPost is kept in seconds, and only getLastPost scales it to milliseconds. replyCount,
 * postUserName, lastPost and unread go beyond the UnifiedThread interface, so only callers holding
 * this class can reach them.
 */
package com.valvidex.labs.one.model.augmented;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;

/**
 * A thread as the forum API returns it (lastpost in seconds), parcelable for arguments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AugmentedUnifiedThread implements UnifiedThread {
    @JsonProperty("threadid") String threadId;
    @JsonProperty("title") String title;
    @JsonProperty("threadslug") String threadSlug;
    @JsonProperty("firstpostid") int firstPostId;
    @JsonProperty("replycount") int replyCount;
    @JsonProperty("postusername") String postUserName;
    @JsonProperty("lastpost") long lastPost;
    @JsonProperty("unread") boolean unread;

    /**
     * The no-argument constructor is needed by Jackson and by the Creator, which both set the
     * fields afterwards.
     */
    public AugmentedUnifiedThread() {
    }

    @Override
    public String getThreadId() {
        return threadId;
    }

    @Override
    public String getThreadSlug() {
        return threadSlug;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getFirstPostId() {
        return firstPostId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public long getLastPost() {
        // Seconds to milliseconds in long arithmetic; a lastpost of 3600 gives 3600000.
        return lastPost * 1000;
    }

    public boolean isUnread() {
        return unread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threadId);
        dest.writeString(title);
        dest.writeString(threadSlug);
        dest.writeInt(firstPostId);
        dest.writeInt(replyCount);
        dest.writeString(postUserName);
        dest.writeLong(lastPost);
        // The boolean is parcelled as the int 1 or 0.
        dest.writeInt(unread ? 1 : 0);
    }

    public static final Parcelable.Creator<AugmentedUnifiedThread> CREATOR = new Parcelable.Creator<AugmentedUnifiedThread>() {
        @Override
        public AugmentedUnifiedThread createFromParcel(Parcel source) {
            AugmentedUnifiedThread t = new AugmentedUnifiedThread();
            // Same order as writeToParcel, from threadId first to unread last; any change must be
            // made on both sides.
            t.threadId = source.readString();
            t.title = source.readString();
            t.threadSlug = source.readString();
            t.firstPostId = source.readInt();
            t.replyCount = source.readInt();
            t.postUserName = source.readString();
            t.lastPost = source.readLong();
            // Only 1 reads back as true. writeToParcel writes nothing but 0 or 1, so the round
            // trip keeps the value.
            t.unread = source.readInt() == 1;
            return t;
        }

        @Override
        public AugmentedUnifiedThread[] newArray(int size) {
            return new AugmentedUnifiedThread[size];
        }
    };
}
