package com.valvidex.labs.search.entities;

/**
 * Common shape of a search hit: a title, a link and, for some kinds, a description.
 */
public abstract class BaseSearchEntity {

    public abstract String getTitle();

    public abstract String getUrl();

    /**
     * Null unless the kind of hit has one.
     */
    public String getDescription() {
        // Subclasses that have a description override this; callers must handle null.
        return null;
    }
}
