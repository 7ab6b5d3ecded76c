/*
 * Handles an Algolia post search by parsing a successful response into PostsContainer results and
 * passing them, or a failure signal, to the IPostSearch callback given at construction.
 */
package com.valvidex.labs.search.handlers;

import com.valvidex.labs.search.entities.PostsContainer;
import com.valvidex.labs.search.interfaces.IPostSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import org.json.JSONObject;

/**
 * The implementation of the {@link BaseSearch} class for an Algolia search of posts
 */
public class PostSearch extends BaseSearch {

    IPostSearch callback;
    public PostSearch(IPostSearch callback) {
        this.callback = callback;
    }

    @Override
    public void setCompleted(JSONObject object) {
        super.setCompleted(object);

        callback.postSearchCompleted(DeviceHelper.parseSearchResults(object, PostsContainer.class));
    }

    @Override
    public void setFailed() {
        // Calling super first clears successfullyCompleted before the callback learns of the
        // failure.
        super.setFailed();

        callback.postSearchFailed();
    }
}
