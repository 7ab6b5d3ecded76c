/*
 * The review modal's surface: a reveal animation from a point, optionally reversed, colours and
 * ripples, reading and setting the text and star rating, the delete button's visibility, and a
 * deletion confirmation drawn in the accent colour.
 */
package com.valvidex.labs.interfaces;

public interface IReviewModal {
    void setRevealColor(int color);

    void addRipples(int color, int accentColor);

    void createCircularReveal(int x, int y);

    void createCircularReveal(int x, int y, boolean reversed);

    void setRating(String review, int rating);

    int getRating();

    String getReview();

    void closeKeyboard();

    void showDeleteButton();

    void hideDeleteButton();

    void confirmDeletion(int accentColor);
}
