/*
 * Wraps a Rating that belongs to the current user, along with a deleted flag.
 */
package com.valvidex.labs.entities;

import trikita.log.Log;

public class MyRating {
    Rating mRating;
    boolean mDeleted;

    /**
     * Marks the wrapped rating as the user's own review and logs its fields, so the argument must
     * not be null.
     */
    public MyRating(Rating mRating) {
        this.mRating = mRating;
        this.mRating.setMyReview();

        Log.d("rating.avatar_url [%s] rating.username [%s] rating.score [%s] rating.review [%s]",
                this.mRating.avatar_url, this.mRating.username, this.mRating.score, this.mRating.review
        );
    }

    /**
     * Leaves the rating null and the deleted flag false.
     */
    public MyRating() {

    }

    public void setDeleted() {
        mDeleted = true;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public Rating getRating() {
        return mRating;
    }
}
