/*
 * Handles an Algolia device search by parsing a successful response into DeviceContainer results
 * and passing them, or a failure signal, to the IDeviceSearch callback given at construction.
 */
package com.valvidex.labs.search.handlers;

import com.valvidex.labs.search.entities.DeviceContainer;
import com.valvidex.labs.search.interfaces.IDeviceSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import org.json.JSONObject;

/**
 * The implementation of the {@link BaseSearch} class for an Algolia search of devices
 */

public class DeviceSearch extends BaseSearch {

    IDeviceSearch callback;
    public DeviceSearch(IDeviceSearch callback) {
        this.callback = callback;
    }

    @Override
    public void setCompleted(JSONObject object) {
        // Calling super first sets successfullyCompleted before the callback runs, so the callback
        // sees the updated flag.
        super.setCompleted(object);

        callback.deviceSearchCompleted(DeviceHelper.parseSearchResults(object, DeviceContainer.class));
    }

    @Override
    public void setFailed() {
        super.setFailed();

        callback.deviceSearchFailed();
    }
}
