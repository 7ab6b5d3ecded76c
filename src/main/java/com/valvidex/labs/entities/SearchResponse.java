package com.valvidex.labs.entities;

/**
 * Answer to a search; highlighted is set when the full list (with highlight) was asked for.
 */
public class SearchResponse {
    public String query;
    public boolean highlighted;
    public int tab_type;
    /**
     * Null when the answer carries no spelling suggestion.
     */
    public String spelling_suggestion;
    public SearchList[] results;
}
