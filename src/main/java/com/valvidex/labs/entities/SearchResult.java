package com.valvidex.labs.entities;

/**
 * One row of the quick search dropdown: a hit, the spelling suggestion or the "none found" row.
 */
public class SearchResult {
    public String title;
    public String uuid;
    public String author;
    public String packageName;
    public int tabType;
    public boolean isSpelling;
    public boolean noResultsFound;

    /**
     * Only the title is set. The flags start false and the rest null, so a plain hit is the
     * default.
     */
    public SearchResult(String title) {
        this.title = title;
    }
}
