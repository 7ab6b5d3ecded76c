/*
 * Request for the wallpaper list, passing a token and tab type to AppRequest.
 */
package com.valvidex.labs.entities;

public class WallpaperListRequest extends AppRequest {
    public  WallpaperListRequest(String xdaToken, int tabType) {
        super(xdaToken, tabType);
    }
}
