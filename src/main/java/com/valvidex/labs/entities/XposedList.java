package com.valvidex.labs.entities;

/**
 * One Xposed module as the store lists it; builds are 0 experimental, 1 beta, 2 stable.
 */
public class XposedList extends AppList {
    /**
     * Added to AppList; the slot order in builds differs from apps.
     */
    public String author;
    public String description;
}
