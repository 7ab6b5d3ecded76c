/*
 * Carries whether the rating list has been scrolled, fixed at construction.
 */
package com.valvidex.labs.entities;

public class RatingListScroll {
    boolean mScrolled;

    public RatingListScroll(boolean scrolled) {
        this.mScrolled = scrolled;
    }

    public boolean isScrolled() {
        return mScrolled;
    }
}
