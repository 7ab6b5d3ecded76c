package com.valvidex.labs.entities;

/**
 * Asks for the review modal, revealed from x, y in the given colour.
 */
public class AddRating {
    int mX;
    int mY;
    int mColor;

    /**
     * The values are fixed once built; only getters read them.
     */
    public AddRating(int x, int y, int color) {
        this.mX = x;
        this.mY = y;
        this.mColor = color;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getColor() {
        return mColor;
    }
}
