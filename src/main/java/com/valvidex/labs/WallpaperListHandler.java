/*
 * Answers wallpaper list requests from the event bus, building at most one fetch until a
 * successful auth registration clears the flag. That event then fetches again with the current
 * access token.
 */
package com.valvidex.labs;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.WallpaperListRequest;
import com.valvidex.labs.entities.WallpaperListResponse;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

public class WallpaperListHandler extends BaseHandler {
    public boolean wallpaperListFetched;

    /**
     * Synchronized so two concurrent requests cannot both see the flag as false; the flag is set
     * before the request helper is built, so any later request returns at once.
     */
    @Subscribe
    public synchronized void onWallpaperListRequest(final WallpaperListRequest message) {
        if (wallpaperListFetched) return;
        wallpaperListFetched = true;

        new OttoGsonRequestHelper<WallpaperListResponse>("/api/1/wallpapers/", WallpaperListResponse.class);
    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> authResponse) {
        // Cleared first so the call below passes the guard in onWallpaperListRequest.
        wallpaperListFetched = false;
        fetchWallpaperList();
    }

    public void fetchWallpaperList() {
        String accessToken = Hub.getAccessToken();
        onWallpaperListRequest(new WallpaperListRequest(accessToken, 2));
    }

    @Override
    public void register() {
        super.register();
    }
}
