/*
 * Receives the outcome of an Algolia request and routes it: an error goes to setFailed, any other
 * outcome passes its JSON to setCompleted, and each records the result in a public flag that
 * subclasses extend.
 */
package com.valvidex.labs.search.handlers;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.CompletionHandler;

import org.json.JSONObject;

import trikita.log.Log;

/**
 * The base class for all the Algolia Search objects
 */
public class BaseSearch implements CompletionHandler {

    /**
     * Starts false, becomes true on success and goes back to false on each failure.
     */
    public boolean successfullyCompleted;

    @Override
    public void requestCompleted(JSONObject jsonObject, AlgoliaException e) {
        if (e != null) {
            e.printStackTrace();

            Log.d("algoliaException: %s", e.getStatusCode());
            setFailed();
            return;
        }

        setCompleted(jsonObject);
    }

    public void setCompleted(JSONObject object) {
        successfullyCompleted = true;
    }

    public void setFailed() {
        successfullyCompleted = false;
    }
}
