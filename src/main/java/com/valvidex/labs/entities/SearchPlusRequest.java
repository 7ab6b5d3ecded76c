/*
 * Wraps one search term, set by the constructor and read back through getSearchTerm.
 */
package com.valvidex.labs.entities;

public class SearchPlusRequest {
    String mSearchTerm;

    public SearchPlusRequest(String searchTerm) {
        this.mSearchTerm = searchTerm;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }
}
