/*
 * Signals a database update for a tab type. toString gives app for 0 and xposed for any other
 * value.
 */
package com.valvidex.labs.entities;

public class RealmDbUpdated {

    int mTabType;

    public RealmDbUpdated(int tabType) {
        this.mTabType = tabType;
    }

    public int getTabType() {
        return mTabType;
    }

    @Override
    public String toString() {
        return mTabType == 0 ? "app" : "xposed";
    }
}
