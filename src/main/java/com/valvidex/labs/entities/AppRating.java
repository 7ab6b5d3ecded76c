package com.valvidex.labs.entities;

/**
 * The reviews of one app.
 */
public class AppRating {
    /**
     * May be null when the answer has no results; ReviewsAdapter checks for it.
     */
    public Rating[] results;
}
