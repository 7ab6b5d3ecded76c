/*
 * Requests the list of Xposed modules, the download history and the watch list through
 * OttoGsonRequestHelper. The list request is guarded by xposedListFetched so it is made only once,
 * and a successful auth registration clears the flag and requests again. fetchXposedList skips the
 * request entirely when Utils.isPlay() is true.
 */
package com.valvidex.labs;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.XposedDownloaded;
import com.valvidex.labs.entities.XposedListRequest;
import com.valvidex.labs.entities.XposedResults;
import com.valvidex.labs.entities.XposedinWatch;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

/**
 * Handles requests, and response for the requests to the API for Xposed Modules
 */
public class XposedListHandler extends BaseHandler {

    /**
     * Public so other code can reset it; while it is true, list requests return early.
     */
    public boolean xposedListFetched;

    @Subscribe
    public void onXposedListRequest(XposedListRequest listRequest) {
        if (xposedListFetched) {
            return;
        }
        xposedListFetched = true;

        // A positive timestamp is appended to the path, so 1500 gives "/api/1/xposed/1500". With
        // no stored timestamp the path is "/api/1/xposed/".
        final long xposedLastQuery = Hub.getSharedPrefsHelper().getLong("xposed_query_timestamp", 0L);
        String xUrl = "";
        if (xposedLastQuery > 0)
            xUrl += xposedLastQuery;
        final OttoGsonRequestHelper<XposedResults[]> xposedRequestHelper = new OttoGsonRequestHelper<>("/api/1/xposed/"+xUrl, XposedResults[].class);

    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> r) {
        // Cleared first; otherwise the guard in onXposedListRequest would stop the new request.
        xposedListFetched = false;
        fetchXposedList();
    }

    public void fetchXposedList() {
        String accessToken = Hub.getAccessToken();
        if (!Utils.isPlay()) {
            onXposedListRequest(new XposedListRequest(accessToken, 1));
        }
    }

    public void fetchDownloadedXposed() {
        final OttoGsonRequestHelper<XposedDownloaded[]> xposedDownloadRequestHelper = new OttoGsonRequestHelper<>("/api/1/xposed/download/history", XposedDownloaded[].class);
    }

    public void fetchXposedWatchList() {
        final OttoGsonRequestHelper<XposedinWatch[]> xposedWatchListDownloadHelper = new OttoGsonRequestHelper<>("/api/1/xposed/watchlist", XposedinWatch[].class);
    }

    @Override
    public void register() {
        super.register();
    }
}
