/*
 * Collects screenshots in insertion order for indexed lookup of items and their image URLs.
 */
package com.valvidex.labs.entities;

import java.util.ArrayList;

public class ScreenshotCache {

    ArrayList<ScreenshotSubClass> mScreenshots = new ArrayList<>();
    int count;

    public ScreenshotCache() {

    }

    /**
     * Returns the index the screenshot was stored at, 0 for the first, since count is read before
     * it is incremented. Only this method adds, so count stays equal to the list size.
     */
    public int addSs(ScreenshotSubClass screenshotSubClass) {
        mScreenshots.add(screenshotSubClass);
        return count++;
    }

    public int getCount() {
        return mScreenshots.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public ScreenshotSubClass getItem(int position) {
        return mScreenshots.get(position);
    }

    public String getImageUrl(int position) {
        return getItem(position).image.url;
    }

}
