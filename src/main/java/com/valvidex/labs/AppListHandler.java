package com.valvidex.labs;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.AppDownloaded;
import com.valvidex.labs.entities.AppListRequest;
import com.valvidex.labs.entities.AppListResponse;
import com.valvidex.labs.entities.AppinWatch;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

/**
 * Handles requests, and response for the requests to the API for Apps
 */
public class AppListHandler extends BaseHandler {

    public boolean appListFetched;

    @Subscribe
    public synchronized void onAppListRequest(AppListRequest listRequest) {
        // Once set, later requests are skipped until a sign-in or refresh resets the flag.
        if (appListFetched) {
            return;
        }
        appListFetched = true;

        // With a stored timestamp the request asks for changes since then, e.g.
        // "/api/1/apps/1500"; with none it asks for the full list.
        final long appLastQuery = Hub.getSharedPrefsHelper().getLong("app_query_timestamp", 0L);
        String aUrl = "";
        if (appLastQuery > 0)
            aUrl += appLastQuery;
        new OttoGsonRequestHelper<>("/api/1/apps/" + aUrl, AppListResponse.class);
    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> r) {
        // The flag is cleared so the list is requested again with the new sign-in.
        appListFetched = false;
        fetchAppList();
    }

    public void fetchAppList() {
        if (!Utils.isPlay()) {
            onAppListRequest(new AppListRequest(Hub.getAccessToken(), 0));
        }
    }

    // Apps sit at the top of the API, as in "/api/1/download/<build>" and "/api/1/watchlist/<uuid>".
    public void fetchDownloadedApps() {
        new OttoGsonRequestHelper<>("/api/1/download/history", AppDownloaded[].class);
    }

    public void fetchAppWatchList() {
        new OttoGsonRequestHelper<>("/api/1/watchlist", AppinWatch[].class);
    }
}
