/*
 * Requests the app categories and permissions by calling its own request handlers through
 * fetchList, on register and again after each store-API auth answer. Each request handler is
 * guarded by its own fetched flag, and a network request goes out only when Utils reports that the
 * list needs populating. The subscribed success handlers replace the matching Hub map, keyed by
 * id, and save it as JSON in shared preferences.
 */
package com.valvidex.labs;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.AppCategory;
import com.valvidex.labs.entities.AppPermission;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.CategoryRequest;
import com.valvidex.labs.entities.PermissionRequest;
import com.valvidex.labs.messages.AppCategorySuccess;
import com.valvidex.labs.messages.AppPermissionSuccess;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.util.HashMap;

/**
 * App twin of XposedDetailsHandler: fetches the app categories and permissions, keeps them in Hub
 * and saves them as JSON under "categories_json" and "permissions_json".
 */
public class AppDetailsHandler extends BaseHandler {

    /**
     * Set on the first accepted request; while it is true, later permission requests are dropped
     * until setPermissionsFetched(false) clears it.
     */
    private boolean permissionsFetched;
    /**
     * Nothing here clears this flag, so categories are requested at most once per handler
     * instance, even after an auth answer.
     */
    private boolean categoriesFetched;

    @Override
    public void register() {
        super.register();
        fetchList("categories_json");
        fetchList("permissions_json");
    }

    /**
     * Synchronized so that concurrent callers cannot both see the flag false and both send the
     * request.
     */
    @Subscribe
    public synchronized void onAppCategoryRequest(CategoryRequest categoryRequest) {
        // Requests for any tab type other than 0 are ignored.
        if (categoryRequest.tabType != 0 || categoriesFetched) {
            return;
        }
        // The flag is set before the Utils check, so a request is not retried even when Utils
        // decides that no fetch is needed.
        categoriesFetched = true;

        if (Utils.populateCategories(0)) {
            new OttoGsonRequestHelper<>("/api/1/categories", AppCategory[].class);
        }
    }

    @Subscribe
    public synchronized void onAppPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest.tabType != 0 || permissionsFetched) {
            return;
        }
        permissionsFetched = true;

        if (Utils.populatePermissions(0)) {
            new OttoGsonRequestHelper<>("/api/1/permissions", AppPermission[].class);
        }
    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> r) {
        fetchList("categories_json");
        fetchList("permissions_json");
    }

    // Populate list of details from the server.
    public void fetchList(String pref) {
        // Keys other than the two handled names do nothing.
        if (pref.equals("categories_json")) {
            onAppCategoryRequest(new CategoryRequest(0));
        } else if (pref.equals("permissions_json")) {
            onAppPermissionRequest(new PermissionRequest(0));
        }
    }

    @Subscribe
    public void onAppCategoryReceived(AppCategorySuccess<AppCategory[]> message) {
        // A fresh map replaces the old one rather than merging, so ids missing from the new answer
        // disappear, and a repeated id keeps its last entry.
        Hub.mAppCategories = new HashMap<>();

        for (int i = 0; i < message.response.length; i++) {
            Hub.mAppCategories.put(message.response[i].id, message.response[i]);
        }

        // What is saved is the id-keyed map, not the raw array.
        Hub.getSharedPrefsHelper().setPref("categories_json", new Gson().toJson(Hub.mAppCategories));
    }

    @Subscribe
    public void onAppPermissionReceived(AppPermissionSuccess<AppPermission[]> message) {
        Hub.mAppPermissions = new HashMap<>();

        for (int i = 0; i < message.response.length; i++) {
            Hub.mAppPermissions.put(message.response[i].id, message.response[i]);
        }

        Hub.getSharedPrefsHelper().setPref("permissions_json", new Gson().toJson(Hub.mAppPermissions));
    }

    /**
     * Clearing the flag lets the next permissions request, from fetchList or an auth answer, go
     * out again.
     */
    public void setPermissionsFetched(boolean permissionsFetched) {
        this.permissionsFetched = permissionsFetched;
    }
}
