/*
 * ReviewsAdapter calls scrollToTop after putting the user's own review at the front.
 */
package com.valvidex.labs.interfaces;

public interface IReviewsRecyclerView {
    void scrollToTop();
}
