/*
 * Carries only the tab type passed to the constructor, nothing else.
 */
package com.valvidex.labs.entities;

public class InstalledFiltered {
    public int tabType;

    public InstalledFiltered(int tabType) {
        this.tabType = tabType;
    }
}
