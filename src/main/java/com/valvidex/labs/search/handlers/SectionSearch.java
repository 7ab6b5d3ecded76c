/*
 * Handles an Algolia forum section search by parsing a successful response into SectionContainer
 * results and handing them, or a failure signal, to the ISectionSearch callback given at
 * construction.
 */
package com.valvidex.labs.search.handlers;

import com.valvidex.labs.search.entities.SectionContainer;
import com.valvidex.labs.search.interfaces.ISectionSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import org.json.JSONObject;

/**
 * The implementation of the {@link BaseSearch} class for an Algolia search of forum sections
 */
public class SectionSearch extends BaseSearch {

    ISectionSearch callback;
    public SectionSearch(ISectionSearch callback) {
        this.callback = callback;
    }

    @Override
    public void setCompleted(JSONObject object) {
        // The base flag is set before parsing, so it is already true while the callback handles
        // the results.
        super.setCompleted(object);

        callback.sectionSearchCompleted(DeviceHelper.parseSearchResults(object, SectionContainer.class));
    }

    @Override
    public void setFailed() {
        super.setFailed();

        callback.sectionSearchFailed();
    }
}
