/*
 * Loads the category and permission lists for Xposed modules and caches each one, keyed by id,
 * both in Hub and in shared preferences as JSON. Requests arrive as bus events or through
 * fetchList, which maps a preference key to the matching request. Each kind is requested at most
 * once until its flag is reset, and only the permissions flag has a reset. Success messages
 * replace the whole map. Registering calls fetchList for both lists, and so does each successful
 * auth registration.
 */
package com.valvidex.labs;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.CategoryRequest;
import com.valvidex.labs.entities.PermissionRequest;
import com.valvidex.labs.entities.XposedCategory;
import com.valvidex.labs.entities.XposedPermission;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.messages.XposedCategorySuccess;
import com.valvidex.labs.messages.XposedPermissionSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.util.HashMap;

public class XposedDetailsHandler extends BaseHandler {

    /**
     * Set before the request is made, so repeated requests return early. The synchronized handlers
     * make the check-and-set atomic.
     */
    private boolean permissionsFetched;
    private boolean categoriesFetched;

    @Override
    public void register() {
        super.register();
        // Goes through Hub.mXposedDetailsHandler rather than this, so the fetch runs on whichever
        // instance Hub holds.
        Hub.mXposedDetailsHandler.fetchList("xposed_categories_json");
        Hub.mXposedDetailsHandler.fetchList("xposed_permissions_json");
    }

    @Subscribe
    public synchronized void onXposedCategoryRequest(CategoryRequest categoryRequest) {
        if (categoriesFetched) {
            return;
        }
        categoriesFetched = true;

        // The request helper is built only when Utils.populateCategories(1) returns true.
        if (Utils.populateCategories(1)) {

            final OttoGsonRequestHelper<XposedCategory[]> categoryRequestHelper = new OttoGsonRequestHelper<>("/api/1/xposed/categories", XposedCategory[].class);
        }
    }

    @Subscribe
    public synchronized void onXposedPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionsFetched) {
            return;
        }
        permissionsFetched = true;

        if (Utils.populatePermissions(1)) {
            final OttoGsonRequestHelper<XposedPermission[]> permissionRequestHelper = new OttoGsonRequestHelper<>("/api/1/xposed/permissions", XposedPermission[].class);
        }
    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> r) {
        fetchList("xposed_categories_json");
        fetchList("xposed_permissions_json");
    }

    // Populate list of details from the server.
    public void fetchList(String pref) {
        // Any other key is ignored.
        if (pref.equals("xposed_categories_json")) {
            onXposedCategoryRequest(new CategoryRequest(1));
        } else if (pref.equals("xposed_permissions_json")) {
            onXposedPermissionRequest(new PermissionRequest(1));
        }
    }

    @Subscribe
    public void onXposedCategoryReceived(XposedCategorySuccess<XposedCategory[]> message) {
        // A fresh map replaces the old one, so ids missing from the new response drop out; for a
        // duplicate id, the later entry wins.
        Hub.mXposedCategories = new HashMap<>();

        for (int i = 0; i < message.response.length; i++) {
            Hub.mXposedCategories.put(message.response[i].id, message.response[i]);
        }

        // The stored JSON is the id-keyed map, not the raw response array.
        Hub.getSharedPrefsHelper().setPref("xposed_categories_json", new Gson().toJson(Hub.mXposedCategories));
    }

    @Subscribe
    public void onXposedPermissionReceived(XposedPermissionSuccess<XposedPermission[]> message) {
        Hub.mXposedPermissions = new HashMap<>();

        for (int i = 0; i < message.response.length; i++) {
            Hub.mXposedPermissions.put(message.response[i].id, message.response[i]);
        }

        Hub.getSharedPrefsHelper().setPref("xposed_permissions_json", new Gson().toJson(Hub.mXposedPermissions));
    }

    /**
     * Clearing this lets the next permission request go through; categories have no matching
     * reset.
     */
    public void setPermissionsFetched(boolean permissionsFetched) {
        this.permissionsFetched = permissionsFetched;
    }

}
