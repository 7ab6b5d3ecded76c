/*
 * Manages the menu filter button that appears when a tab's list is limited to downloaded items or
 * the watchlist. filterFromMenu shows the button and sets its title and label for the chosen menu
 * filter. Developer, category and installed filter events for the same tab hide the button again.
 * init restores the button from the shared list state, and a click clears the menu filter by
 * posting an unfiltered refresh.
 */
package com.valvidex.labs.presenters;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.CategoryFilter;
import com.valvidex.labs.entities.DeveloperFilter;
import com.valvidex.labs.entities.InstalledFiltered;
import com.valvidex.labs.entities.MenuFilter;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.entities.RefreshXposed;
import com.valvidex.labs.interfaces.IMenuFilter;
import com.valvidex.labs.views.MenuFilterButton;

public class MenuFilterPresenter extends BasePresenter {
    /**
     * Holds the filter type from the last MenuFilter event; only MENU_DOWNLOADED and
     * MENU_WATCHLIST change the label and title.
     */
    public int filterType;
    IMenuFilter listener;
    int tabType = -1;

    private String filterTitle;

    public MenuFilterPresenter(Context context) {
        super(context);
    }

    public void setViewListener(MenuFilterButton menuFilterButton) {
        listener = menuFilterButton;
    }

    public void init() {
        tabType = listener.getTabType();

        int titleType = R.string.install_filter_title_apps;
        if (tabType == 0) {
            titleType = R.string.install_filter_title_apps;
        } else if (tabType == 1) {
            titleType = R.string.install_filter_title_xposed;
        }
        filterTitle = mContext.getResources().getString(titleType);

        // When both the watchlist and download flags are set, the watchlist is chosen. The state
        // is replayed through filterFromMenu, which compares tab types, so tabType must be
        // assigned first, as it is above.
        if (tabType == 1 && (Hub.getRx().filterinWatch || Hub.getRx().filterDownload)) {
            listener.showButton();
            MenuFilter menuFilter = new MenuFilter();
            menuFilter.setTabType(1);
            menuFilter.setFilterType(Hub.getRx().filterinWatch ? MenuFilter.MENU_WATCHLIST : MenuFilter.MENU_DOWNLOADED);
            filterFromMenu(menuFilter);
        } else if (tabType == 0 && (Hub.getRa().filterinWatch || Hub.getRa().filterDownload)) {
            listener.showButton();
            MenuFilter menuFilter = new MenuFilter();
            menuFilter.setTabType(0);
            menuFilter.setFilterType(Hub.getRa().filterinWatch ? MenuFilter.MENU_WATCHLIST : MenuFilter.MENU_DOWNLOADED);
            filterFromMenu(menuFilter);
        } else
            listener.hideButton();
    }

    @Subscribe
    public void filterFromMenu(MenuFilter adf) {
        // Only events for this presenter's tab apply; before init, tabType is -1 and matches no
        // event.
        if (tabType != adf.tabType) {
            return;
        }
        listener.showButton();
        filterType = adf.filterType;
        setTitle();
        setFilter();
    }

    @Subscribe
    public void filterFromDeveloper(DeveloperFilter adf) {
        if (tabType != adf.tabType) {
            return;
        }
        listener.hideButton();
    }

    public void setFilter() {
        if (filterType == MenuFilter.MENU_DOWNLOADED) {
            listener.updateButton(mContext.getString(R.string.main_menu_download));
        } else if (filterType == MenuFilter.MENU_WATCHLIST) {
            listener.updateButton(mContext.getString(R.string.main_menu_watchlist));
        }
    }

    @Subscribe
    public void filterFromModal(CategoryFilter cf) {
        if (tabType != cf.tabType) {
            return;
        }
        listener.hideButton();
    }

    @Subscribe
    public void filterFromInstalled(InstalledFiltered inf) {
        if (tabType != inf.tabType) {
            return;
        }
        listener.hideButton();
    }

    public void buttonClicked() {
        if (tabType == 0) {
            Hub.getRa().filterDeveloper = null;
            // After clearing the developer filter field, refreshes with no installed or
            // update-only filter and with enforceFilter set.
            RefreshApp ra = new RefreshApp(false, false);
            ra.enforceFilter = true;
            Hub.getEventBus().post(ra);
        } else if (tabType == 1) {
            Hub.getRx().filterDeveloper = null;
            RefreshXposed rx = new RefreshXposed(false, false);
            rx.enforceFilter = true;
            Hub.getEventBus().post(rx);
        }
        listener.hideButton();
        // The title falls back to the all-apps text for this tab.
        listener.updateTitle(String.format(mContext.getResources().getString(R.string.install_filter_all_apps), filterTitle));
    }

    public void setTitle() {
        if (filterType == MenuFilter.MENU_DOWNLOADED) {
            listener.updateTitle(mContext.getString(R.string.main_menu_download));
        } else if (filterType == MenuFilter.MENU_WATCHLIST) {
            listener.updateTitle(mContext.getString(R.string.main_menu_watchlist));
        }
    }

    public void setDefaultTitle() {
        // Repeats the title for the stored filterType; other filter types leave the title
        // unchanged.
        setTitle();
    }
}
