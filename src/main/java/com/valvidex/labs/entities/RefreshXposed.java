/*
 * Describes how the xposed list should be refreshed and filtered. Each constructor sets one group
 * of filter fields and leaves the rest at their defaults. The query methods report whether
 * filtering is active.
 */
package com.valvidex.labs.entities;

public class RefreshXposed {
    public boolean filterInstalled;
    public boolean updateOnly;
    public boolean filterDownload;
    public boolean filterinWatch;
    public String[] XposedIds;
    public boolean enforceFilter;
    public String filterDeveloper;
    public String developerName;
    public boolean filterCategory;
    public int     categoryId;

    public RefreshXposed() {
        this.filterInstalled = false;
    }

    public RefreshXposed(boolean filterCategory, int categoryId) {
        this.filterCategory = filterCategory;
        this.categoryId= categoryId;
        this.filterInstalled = false;
    }
    /**
     * This leaves enforceFilter false, unlike the two-flag RefreshApp constructor.
     */
    public RefreshXposed(boolean filterInstalled, boolean updatesOnly) {
        this.updateOnly = updatesOnly;
        this.filterInstalled = filterInstalled;
        this.filterCategory = false;
    }

    /**
     * Filters by download and watchlist state for the given ids, stored in XposedIds.
     */
    public RefreshXposed(boolean filterDownload, boolean filterinWatch, String[] appIds) {
        this.filterDownload = filterDownload;
        this.filterinWatch = filterinWatch;
        this.XposedIds = appIds;
        this.filterInstalled = false;
        this.filterCategory = false;
    }

    /**
     * No constructor sets filterDeveloper, so the developer part only counts after the field is
     * assigned directly. updateOnly and the category filter are ignored.
     */
    public boolean isFilterApplied() {
        return (filterDownload || filterInstalled || filterinWatch ||
                (filterDeveloper != null && !filterDeveloper.isEmpty()));
    }

    public boolean isDeveloperFiltered() {
        return (filterDeveloper != null && !filterDeveloper.isEmpty());
    }
    /**
     * Leaves out the download, watchlist, developer and id fields.
     */
    @Override
    public String toString() {
        return "filterInstalled=" + filterInstalled + " updateOnly=" + updateOnly +
                " filterCategory=" + filterCategory + " categoryId=" + categoryId + " enforceFilter=" + enforceFilter;
    }
}
