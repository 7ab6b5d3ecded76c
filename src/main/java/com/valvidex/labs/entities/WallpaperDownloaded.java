/*
 * Carries the list position of a downloaded wallpaper.
 */
package com.valvidex.labs.entities;

public class WallpaperDownloaded {

    /**
     * The -1 default is always replaced by the constructor argument.
     */
    public int mPosition = -1;

    public WallpaperDownloaded(int position) {
        mPosition = position;
    }
}
