package com.valvidex.labs.entities;

/**
 * Answer to adding, editing or deleting a review: the item's new totals.
 */
public class ReviewResponse {
    /**
     * Null if the answer lacks rating_stats; check before reading the totals.
     */
    public RatingStats rating_stats;

    public class RatingStats {
        public int total_ratings;
        public float avg_rating;
    }
}
