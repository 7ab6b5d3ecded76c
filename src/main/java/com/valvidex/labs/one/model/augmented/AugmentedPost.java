/*
 * Post model that Jackson fills from the forum API and Android can parcel into arguments. The
 * fields are package-private: Jackson sets them through their JsonProperty names, and the Creator
 * assigns them directly. writeToParcel and createFromParcel must keep the same field order and
 * types. dateline stays in seconds inside the object, and only getDate scales it to milliseconds.
 */
package com.valvidex.labs.one.model.augmented;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A post of a thread as the forum API returns it (dateline in seconds), parcelable for arguments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AugmentedPost implements Parcelable {
    @JsonProperty("postid") int postId;
    @JsonProperty("threadid") String threadId;
    @JsonProperty("title") String title;
    @JsonProperty("pagetext") String pageText;
    @JsonProperty("username") String userName;
    @JsonProperty("userid") String userId;
    @JsonProperty("avatar_url") String avatarUrl;
    @JsonProperty("dateline") long dateline;

    /**
     * The no-argument constructor is needed by Jackson and by the Creator, which both fill the
     * fields afterwards.
     */
    public AugmentedPost() {
    }

    public int getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getPageText() {
        return pageText;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public long getDate() {
        // Seconds to milliseconds, done in long arithmetic because dateline is long; a dateline of
        // 90 gives 90000.
        return dateline * 1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(postId);
        dest.writeString(threadId);
        dest.writeString(title);
        dest.writeString(pageText);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(avatarUrl);
        // The raw seconds are parcelled, not getDate's milliseconds, so a post read back is scaled
        // only once.
        dest.writeLong(dateline);
    }

    public static final Parcelable.Creator<AugmentedPost> CREATOR = new Parcelable.Creator<AugmentedPost>() {
        @Override
        public AugmentedPost createFromParcel(Parcel source) {
            AugmentedPost p = new AugmentedPost();
            // Reads must follow writeToParcel's order exactly. Swapping two reads would shift
            // every later field, for example putting title into threadId.
            p.postId = source.readInt();
            p.threadId = source.readString();
            p.title = source.readString();
            p.pageText = source.readString();
            p.userName = source.readString();
            p.userId = source.readString();
            p.avatarUrl = source.readString();
            p.dateline = source.readLong();
            return p;
        }

        @Override
        public AugmentedPost[] newArray(int size) {
            return new AugmentedPost[size];
        }
    };
}
