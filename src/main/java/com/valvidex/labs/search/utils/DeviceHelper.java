/*
 * Stores the user's device details (name, URL, image, header image) as shared preferences and runs
 * asynchronous Algolia searches against fixed index names. The getters read the same preference
 * keys the setters write, so the device name comes from a model lookup only until a name has been
 * stored. Each search builds a new Client, configures a Query and passes the results to the
 * caller's CompletionHandler. parseSearchResults then maps a result JSONObject onto a class
 * through Gson.
 */
package com.valvidex.labs.search.utils;

import android.os.Build;

import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;
import com.github.tslamic.dn.AndroidDeviceNames;
import com.github.tslamic.dn.DeviceNames;
import com.google.gson.Gson;
import com.valvidex.labs.Hub;
import com.valvidex.labs.XDALabsApp;

import org.json.JSONArray;
import org.json.JSONObject;

import trikita.log.Log;

public class DeviceHelper {

    public static final String DEVICE_INDEX = "prod_DEVICES";
    public static final String POST_INDEX = "prod_POSTS";
    public static final String SECTION_INDEX = "prod_SECTIONS";
    public static final String THREAD_INDEX = "prod_THREADS";

    /**
     * A null default separates an unset key from a stored value, so an empty string still counts
     * as saved.
     */
    public static boolean deviceNameSaved() {
        return Hub.getSharedPrefsHelper().getPref("device_name", null) != null;
    }

    public static String getDeviceName() {
        String savedName = Hub.getSharedPrefsHelper().getPref("device_name");
        return getDeviceName(savedName);
    }

    /**
     * A non-null savedName is returned unchanged, even if it is empty; only null triggers the
     * model lookup.
     */
    public static String getDeviceName(String savedName) {
        if(savedName != null) {
            return savedName;
        } else {
            // No saved name: look up the marketing name for the build model
            DeviceNames deviceNames = AndroidDeviceNames.deviceNames(XDALabsApp.getAppContext());

            return deviceNames.currentDeviceName(Build.MODEL);
        }
    }

    public static void setAllDeviceInfo(String deviceName, String deviceUrl, String deviceImage, String deviceHeaderImage) {
        setDeviceName(deviceName);
        setDeviceUrl(deviceUrl);
        setDeviceImage(deviceImage);
        setDeviceHeaderImage(deviceHeaderImage);
    }

    public static void setDeviceUrl(String deviceUrl) {
        Hub.getSharedPrefsHelper().setPref("device_url", deviceUrl);
    }

    public static void setDeviceName(String name) {
        // name must be non-null because trim is called on it; surrounding whitespace is stripped,
        // so " Pixel " is stored as "Pixel".
        Hub.getSharedPrefsHelper().setPref("device_name", name.trim());
    }

    public static void setDeviceImage(String url) {
        Hub.getSharedPrefsHelper().setPref("device_image", url);
    }

    public static void setDeviceHeaderImage(String url) {
        Hub.getSharedPrefsHelper().setPref("device_header_image", url);
    }

    public static Client getAlgoliaClient() {
        // When the labs.search system property is set, it is read as a comma-separated host list,
        // so "h1,h2" gives the Client two hosts; otherwise the library's default hosts are used.
        String hosts = System.getProperty("labs.search");
        return hosts == null ? new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY")
                : new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY", hosts.split(","));
    }

    public static void startPostSearch(String threadId, String query, int page, CompletionHandler
            completionHandler) {
        Client client = getAlgoliaClient();
        Index index = client.initIndex(POST_INDEX);

        Query algoliaQuery = new Query(query);

        try {
            // The facet filter limits hits to posts whose threadid facet equals threadId. If
            // building the filter throws, the exception is only logged and the search runs across
            // the whole post index.
            JSONArray jsonArray = new JSONArray().put("threadid:" + threadId);
            algoliaQuery.setFacetFilters(jsonArray);
        } catch(Exception e) {
            Log.d("facet failure [%s]", e.toString());
        }

        algoliaQuery.setHighlightPreTag("<font color=\"#edb02d\"><em>");
        algoliaQuery.setHighlightPostTag("</font></em>");
        algoliaQuery.setHitsPerPage(10);
        // Algolia pages are zero-based, so page 0 returns the first 10 posts.
        algoliaQuery.setPage(page);

        index.searchAsync(algoliaQuery, completionHandler);
    }

    public static void startSearch(String index, String query, int page, CompletionHandler
            completionHandler, boolean shouldEscape) {
        startSearch(index, query, page, completionHandler, shouldEscape, 10);
    }

    public static void startSearch(String index, String query, int page, CompletionHandler
            completionHandler, boolean shouldEscape, int hitsPerPage) {
        Client client = getAlgoliaClient();
        Index algoliaIndex = client.initIndex(index);
        Query algoliaQuery = new Query(query);

        // When shouldEscape is true, the query matches only the url attribute and no highlight
        // tags are set; otherwise all searchable attributes are matched and hits get highlight
        // markup.
        if(shouldEscape) {
            algoliaQuery.setRestrictSearchableAttributes("url");
        } else {
            algoliaQuery.setHighlightPreTag("<font color=\"#edb02d\"><em>");
            algoliaQuery.setHighlightPostTag("</font></em>");
        }

        algoliaQuery.setHitsPerPage(hitsPerPage);
        algoliaQuery.setPage(page);

        algoliaIndex.searchAsync(algoliaQuery, completionHandler);

    }

    public static void startSearch(String index, String query, CompletionHandler
            completionHandler) {
        // Uses the first page, url-only matching and 10 hits per page.
        startSearch(index, query, 0, completionHandler, true);
    }

    public static <T> T parseSearchResults(JSONObject object, Class<T> clazz) {
        // The object is serialised to a string so that Gson can map fields by name onto clazz;
        // fields missing from the JSON keep their defaults.
        return new Gson().fromJson(object.toString(), clazz);
    }

    public static String getDeviceImage() {
        return Hub.getSharedPrefsHelper().getPref("device_image");
    }

    public static String getDeviceHeaderImage() {
        return Hub.getSharedPrefsHelper().getPref("device_header_image");
    }

    public static boolean hasDeviceHeaderImage() {
        String headerImage = Hub.getSharedPrefsHelper().getPref("device_header_image", null);

        // A stored empty string is treated the same as an absent value.
        return headerImage != null && !headerImage.isEmpty();
    }


    public static String getDeviceUrl() {
        // A trailing slash is appended to the stored URL, so "x" becomes "x/".
        return String.format("%s/", Hub.getSharedPrefsHelper().getPref("device_url"));
    }
}
