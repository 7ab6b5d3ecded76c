/*
 * One rating with user details, score, review text and build id. The own-review flag is private,
 * starts false and can only be raised.
 */
package com.valvidex.labs.entities;

public class Rating {

    public String userid;
    public String username;
    public String avatar_url;
    public int score;
    public String review;
    public int build_id;
    public String date;
    public String uuid;
    private boolean myReview;

    public void setMyReview() {
        myReview = true;
    }

    public boolean isMyReview() {
        return myReview;
    }

    /**
     * A null avatar_url comes back as an empty string.
     */
    public String getAvatarUrl() {
        return avatar_url == null ? "" : avatar_url;
    }

}
