/*
 * Handles an Algolia thread search by parsing a successful response into ThreadContainer results
 * and handing them, or a failure signal, to the IThreadSearch callback given at construction.
 */
package com.valvidex.labs.search.handlers;

import com.valvidex.labs.search.entities.ThreadContainer;
import com.valvidex.labs.search.interfaces.IThreadSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import org.json.JSONObject;

/**
 * The implementation of the {@link BaseSearch} class for an Algolia search of threads
 */
public class ThreadSearch extends BaseSearch{

    IThreadSearch callback;
    public ThreadSearch(IThreadSearch callback) {
        this.callback = callback;
    }

    @Override
    public void setCompleted(JSONObject object) {
        // Calling super first sets the success flag before the parsed results reach the callback.
        super.setCompleted(object);

        callback.threadSearchCompleted(DeviceHelper.parseSearchResults(object, ThreadContainer.class));
    }

    @Override
    public void setFailed() {
        super.setFailed();

        callback.threadSearchFailed();
    }
}
