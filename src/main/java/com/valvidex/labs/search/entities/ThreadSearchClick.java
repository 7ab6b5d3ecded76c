package com.valvidex.labs.search.entities;

/**
 * A post hit in the thread search was clicked.
 */
public class ThreadSearchClick {
    public String postId;

    /**
     * Stores the id exactly as given; null is not rejected here.
     */
    public ThreadSearchClick(String postId) {
        this.postId = postId;
    }
}
