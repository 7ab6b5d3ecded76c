package com.valvidex.labs.entities;

/**
 * The app list; version_code is the store app's own latest version.
 */
public class AppListResponse {
    /**
     * Reads 0 when the field is missing from the response.
     */
    public int version_code;
    public AppList[] results;
}
