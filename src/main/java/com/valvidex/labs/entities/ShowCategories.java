/*
 * Asks for the categories of a tab to be shown. The x and y coordinates are fixed at construction
 * and readable through getters and toString.
 */
package com.valvidex.labs.entities;

public class ShowCategories {
    int mTabType;
    private int mX, mY;

    public ShowCategories(int tabType, int x, int y) {
        mTabType = tabType;
        mX = x;
        mY = y;
    }

    public int getTabType() {
        return mTabType;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "tabType==" + mTabType + " x==" + mX + " y==" + mY;
    }
}
