/*
 * The reviews pane: average and total as preformatted strings, palette colour, shadow, list
 * visibility, loading text with or without an error, and an add or edit button.
 */
package com.valvidex.labs.interfaces;

public interface IReviewsView {
    void setAverageRating(String rating);

    void setTotalRatings(String ratings);

    void setPaletteColor(int color);

    void showShadow(boolean show);

    void stopProgressBar();

    void hideReviews();

    void showReviews();

    void updateLoadingCont(String error);

    void updateLoadingCont();

    void setAddButton();

    void setEditButton();

    void addRatingButtonVisibility(boolean installed);
}
