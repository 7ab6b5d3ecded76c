package com.valvidex.labs.search.interfaces;

import com.valvidex.labs.search.entities.SectionContainer;

/**
 * Callback of a section search.
 */
public interface ISectionSearch {
    void sectionSearchCompleted(SectionContainer container);

    /**
     * The failure path of a section search; it carries no error detail.
     */
    void sectionSearchFailed();
}
