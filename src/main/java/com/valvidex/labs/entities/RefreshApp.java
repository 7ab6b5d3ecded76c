/*
 * Describes how the app list should be refreshed and filtered. Each constructor sets one group of
 * filter fields and leaves the rest at their defaults. The two query methods report whether
 * filtering is active.
 */
package com.valvidex.labs.entities;

public class RefreshApp {
    public boolean filterInstalled;
    public boolean updateOnly;
    public boolean enforceFilter;
    public boolean filterDownload;
    public boolean filterinWatch;
    public boolean filterCategory;
    public int    categoryId;
    public String[] appIds;
    public String filterDeveloper;
    public String developerName;

    /**
     * Also sets enforceFilter.
     */
    public RefreshApp(boolean filterInstalled, boolean updatesOnly) {
        this.updateOnly = updatesOnly;
        this.filterInstalled = filterInstalled;
        this.enforceFilter = true;
        filterCategory = false;
    }

    /**
     * Filters by download and watchlist state for the given app ids.
     */
    public RefreshApp(boolean filterDownload, boolean filterinWatch, String[] appIds) {
        this.filterDownload = filterDownload;
        this.filterinWatch = filterinWatch;
        this.appIds = appIds;
        this.filterInstalled = false;
    }

    /**
     * Like the two-argument form, plus a developer filter; an empty developer string counts as no
     * filter.
     */
    public RefreshApp(boolean filterInstalled, boolean updatesOnly, String developer) {
        this.updateOnly = updatesOnly;
        this.filterInstalled = filterInstalled;
        this.enforceFilter = true;
        this.filterDeveloper = developer;
    }

    /**
     * Category filtering only. isFilterApplied ignores it, so new RefreshApp(true, 5) reports no
     * filter applied.
     */
    public RefreshApp(boolean filterCategory, int categoryId) {
        this.filterCategory = filterCategory;
        this.categoryId= categoryId;
        this.filterInstalled = false;
    }

    public RefreshApp() {
        this.filterInstalled = false;
    }


    /**
     * Counts the download, installed and watchlist flags and a non-empty developer filter.
     * updateOnly and the category filter are not counted.
     */
    public boolean isFilterApplied() {
        return (filterDownload || filterInstalled || filterinWatch ||
                (filterDeveloper != null && !filterDeveloper.isEmpty()));

    }

    public boolean isDeveloperFiltered() {
        return (filterDeveloper != null && !filterDeveloper.isEmpty());
    }

    /**
     * Leaves out the download, watchlist, developer and app id fields.
     */
    @Override
    public String toString() {
        return "filterInstalled=" + filterInstalled + " updateOnly=" + updateOnly +
                " filterCategory=" + filterCategory + " categoryId=" + categoryId + " enforceFilter=" + enforceFilter;
    }
}
