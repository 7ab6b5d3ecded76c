/*
 * Carries navigation drawer filter settings: whether to filter installed items, whether to show
 * updates only, the tab type and a filter-both flag.
 */
package com.valvidex.labs.entities;

public class NavDrawerFilter {
    public boolean filterInstalled;
    public boolean updateOnly;
    public int tabType;
    public boolean filterBoth;

    public NavDrawerFilter(boolean filter, boolean updateOnly) {
        this.updateOnly = updateOnly;
        this.filterInstalled = filter;
    }

    /**
     * updateOnly stays false here.
     */
    public NavDrawerFilter(boolean filter) {
        this.filterInstalled = filter;
    }

    /**
     * tabType and filterBoth stay 0 and false until their setters are called.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Leaves out tabType and filterBoth.
     */
    @Override
    public String toString() {
        return "filterInstalled=" + filterInstalled + " updateOnly=" + updateOnly;
    }

    public void setFilterBoth(boolean filterBoth) {
        this.filterBoth = filterBoth;
    }
}
