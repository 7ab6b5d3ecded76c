/*
 * Holds a single results array of WallpaperResponse entries, null until set.
 */
package com.valvidex.labs.entities;

public class WallpaperListResponse {
    public WallpaperResponse[] results;
}
