package com.valvidex.labs.search.entities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds one page of section search hits, page metadata kept as strings, a saved scroll position
 * and an accumulated section list supplied by the caller. getSections copies the hits array into a
 * new list on each call and throws if hits is null.
 */
public class SectionContainer{
                Section[] hits;
    public int lastPosition;
    public     String  nbHits;
    public     String  page;
    public     String  nbPages;
    public     String  hitsPerPage;
    public     String  query;
            ArrayList<Section> allSections;

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public ArrayList<Section> getSections() {
        ArrayList<Section> sections = new ArrayList<Section>();
        sections.addAll(Arrays.asList(hits));
        return sections;
    }

    public ArrayList<Section> getAllSections() {
        return allSections;
    }

    public void setAllSections(ArrayList<Section> allSections) {
        this.allSections = allSections;
    }
}
