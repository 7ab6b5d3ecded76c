/*
 * Controls the install filter button for one tab, apps (0) or Xposed (1), and keeps its title and
 * label in step with the shared list state held by Hub.getRa() and Hub.getRx(). filterType holds
 * the filter the next click will apply. buttonClicked posts a refresh for that filter, shows its
 * title, then moves filterType along FILTER_NEXT, so the button toggles between installed-only and
 * all apps. Developer and nav drawer events set filterType from outside and then run the same
 * title and label updates. setViewListener and then init must run first, since init reads the tab
 * type and builds the title text the other methods format.
 */
package com.valvidex.labs.presenters;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.DeveloperFilter;
import com.valvidex.labs.entities.InstalledFiltered;
import com.valvidex.labs.entities.NavDrawerFilter;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.entities.RefreshXposed;
import com.valvidex.labs.interfaces.IInstallFilter;
import com.valvidex.labs.views.InstallFilterButton;

import trikita.log.Log;

public class InstallFilterPresenter extends BasePresenter {

    /**
     * Indexed by the filter constants below, 0 to 5; the developer entry is formatted with a
     * developer name, the rest with filterTitle.
     */
    final int[] TITLE_STRINGS = {R.string.filter_list_recent, R.string.filter_list_installed, R.string.filter_list_update_only, R.string.filter_list_by_downloaded, R.string.main_menu_watchlist, R.string.filter_list_by_developer};

    final int ALL_APPS = 0;
    final int INSTALLED_ONLY = 1;
    final int UPDATE_ONLY = 2;
    final int DOWNLOADED = 3;
    final int WATCHLIST = 4;
    final int DEVELOPER = 5;

    /**
     * Index into TITLE_STRINGS, FILTER_NEXT and the label array built in setFilter.
     */
    int filterType;
    IInstallFilter listener;
    /**
     * Stays -1 until init, so events carrying tab 0 or 1 are ignored before then, except nav
     * drawer events with filterBoth set.
     */
    int tabType = -1;

    String filterTitle;

    public InstallFilterPresenter(Context context) {
        super(context);
    }

    public void setViewListener(InstallFilterButton installFilterButton) {
        listener = installFilterButton;
    }

    public void init() {
        tabType = listener.getTabType();

        int titleType = 0;

        if (tabType == 0) {
            titleType = R.string.install_filter_title_apps;
        } else if (tabType == 1) {
            titleType = R.string.install_filter_title_xposed;
        }

        // filterTitle is formatted into labels and titles later, so it must be set before
        // setFilter runs below.
        filterTitle = mContext.getResources().getString(titleType);

        boolean filterInstalled = true;

        Log.d("init filterInstalled [%s] filterDownload [%s] filterDeveloper [%s]", Hub.getRa().filterInstalled, Hub.getRa().filterDownload, Hub.getRa().isDeveloperFiltered());

        // With no filter applied on the tab, the button starts at INSTALLED_ONLY, so the first
        // click filters to installed apps; otherwise it starts at ALL_APPS, so the first click
        // clears the filter.
        if (tabType == 0) {
            filterInstalled = !Hub.getRa().isFilterApplied();
        } else if (this.tabType == 1) {
            filterInstalled = !Hub.getRx().isFilterApplied();
        }

        setFilter(filterInstalled ? INSTALLED_ONLY : ALL_APPS);
    }

    @Subscribe
    public void filterFromDeveloper(DeveloperFilter adf) {
        // Events for the other tab are ignored. Developer filtering clears the download, watchlist,
        // installed and category flags on that tab's state and re-runs the list query.
        if (tabType != adf.tabType) {
            return;
        }

        filterType = DEVELOPER;

        if (tabType == 0) {
            Hub.getRa().developerName = adf.developer;
            Hub.getRa().filterDownload = false;
            Hub.getRa().filterinWatch = false;
            Hub.getRa().filterInstalled = false;
            Hub.getEventBus().post(new RefreshApp(false, false));
        } else {
            Hub.getRx().developerName = adf.developer;
            Hub.getRx().filterDownload = false;
            Hub.getRx().filterinWatch = false;
            Hub.getRx().filterInstalled = false;
            RefreshXposed rx = new RefreshXposed(false, false);
            rx.enforceFilter = true;
            Hub.getEventBus().post(rx);
        }

        // Shows the developer title, then sets ALL_APPS, so the next click refreshes without an
        // installed filter.
        setTitle(filterType);
        setFilter(ALL_APPS);
    }

    @Subscribe
    public void filterFromNavDrawer(NavDrawerFilter ndaf) {
        // Events for another tab pass only when filterBoth is set. updateOnly is checked last, so
        // it overrides filterInstalled.
        if (tabType != ndaf.tabType && !ndaf.filterBoth) {
            return;
        }

        filterType = ALL_APPS;

        if (ndaf.filterInstalled) {
            filterType = INSTALLED_ONLY;
        }

        if (ndaf.updateOnly) {
            filterType = UPDATE_ONLY;
        }

        // Applies the chosen filter at once rather than waiting for a button press.
        buttonClicked();
    }

    public void setFilter(int type) {
        filterType = type;

        // Only index 1 uses the filtered label; every other index formats the all-apps string with
        // filterTitle.
        final String[] FILTER_STRINGS = {String.format(mContext.getResources().getString(R.string.install_filter_all_apps), filterTitle),
                mContext.getResources().getString(R.string.install_filter_filtered),
                String.format(mContext.getResources().getString(R.string.install_filter_all_apps), filterTitle),
                String.format(mContext.getResources().getString(R.string.install_filter_all_apps), filterTitle),
                String.format(mContext.getResources().getString(R.string.install_filter_all_apps), filterTitle),
                String.format(mContext.getResources().getString(R.string.install_filter_all_apps), filterTitle)};

        listener.updateButton(FILTER_STRINGS[type]);
    }

    public void buttonClicked() {
        // Next filter after a click: ALL_APPS (index 0) moves to INSTALLED_ONLY, and every other
        // type moves back to ALL_APPS.
        final int[] FILTER_NEXT = {1,0,0,0,0,0};

        // True for INSTALLED_ONLY and UPDATE_ONLY; e.g. UPDATE_ONLY (2) posts filterInstalled and
        // updateOnly both true.
        boolean filterInstalled = filterType > 0 && filterType < 3;

        Log.d("filterInstalled?", filterInstalled);

        boolean updateOnly = filterType == UPDATE_ONLY;

        if (tabType == 0) {
            // Clears the developer filter field before the refresh, and posts InstalledFiltered
            // for the tab afterward.
            Hub.getRa().filterDeveloper = null;
            RefreshApp ra = new RefreshApp(filterInstalled, updateOnly);
            ra.enforceFilter = true;
            Hub.getEventBus().post(ra);
            Hub.getEventBus().post(new InstalledFiltered(tabType));
        } else if (tabType == 1) {
            Hub.getRx().filterDeveloper = null;
            RefreshXposed rx = new RefreshXposed(filterInstalled, updateOnly);
            rx.enforceFilter = true;
            Hub.getEventBus().post(rx);
            Hub.getEventBus().post(new InstalledFiltered(tabType));
        }

        setTitle(filterType);
        setFilter(FILTER_NEXT[filterType]);
    }

    public void setTitle(int type) {
        String title = "";

        switch (type) {
            case ALL_APPS:
            case INSTALLED_ONLY:
            case UPDATE_ONLY:
            case DOWNLOADED:
            case WATCHLIST:
                title = String.format(mContext.getResources().getString(TITLE_STRINGS[type]), filterTitle);
                break;
            case DEVELOPER:
                // The developer title uses the developer name stored in this tab's state; any tab
                // other than 0 reads the Xposed state.
                title = String.format(mContext.getResources().getString(TITLE_STRINGS[type]), tabType == 0 ? Hub.getRa().developerName : Hub.getRx().developerName);
                break;
        }

        Log.d("title [%s] filterType==%s", title, type);
        listener.updateTitle(title);
    }

    public void setDefaultTitle() {
        // This local variable shadows the field, so only the title changes and the button's next
        // filter stays the same. Flags are checked in the order installed, downloaded, watchlist,
        // developer; installed combined with updateOnly gives UPDATE_ONLY.
        int filterType = ALL_APPS;

        if (tabType == 0) {
            if (Hub.getRa().filterInstalled) {
                filterType = Hub.getRa().updateOnly ? UPDATE_ONLY : INSTALLED_ONLY;
            } else if (Hub.getRa().filterDownload) {
                filterType = DOWNLOADED;
            } else if (Hub.getRa().filterinWatch) {
                filterType = WATCHLIST;
            } else if (Hub.getRa().isDeveloperFiltered()) {
                filterType = DEVELOPER;
            }
        } else if (tabType == 1) {
            if (Hub.getRx().filterInstalled) {
                filterType = Hub.getRx().updateOnly ? UPDATE_ONLY : INSTALLED_ONLY;
            } else if (Hub.getRx().filterDownload) {
                filterType = DOWNLOADED;
            } else if (Hub.getRx().filterinWatch) {
                filterType = WATCHLIST;
            } else if (Hub.getRx().isDeveloperFiltered()) {
                filterType = DEVELOPER;
            }
        }

        setTitle(filterType);
    }
}
