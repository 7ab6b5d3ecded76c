/*
 * Shows, labels and hides one tab's category filter button. init reads the tab from the view, then
 * either applies the category saved in that tab's Hub state or hides the button. Once registered,
 * bus events are handled only when their tabType matches: CategoryFilter shows the button, while
 * InstalledFiltered and MenuFilter hide it.
 */
package com.valvidex.labs.presenters;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.entities.AppBucket;
import com.valvidex.labs.entities.CategoryFilter;
import com.valvidex.labs.entities.InstalledFiltered;
import com.valvidex.labs.entities.MenuFilter;
import com.valvidex.labs.entities.NavDrawerFilter;
import com.valvidex.labs.interfaces.ICategoryFilter;
import com.valvidex.labs.views.CategoryFilterButton;

import java.util.HashMap;

import trikita.log.Log;

public class CategoryFilterPresenter extends BasePresenter {

    /**
     * Stays -1 until init runs, so events for tabs 0 and 1 are ignored before then.
     */
    int tabType = -1;
    ICategoryFilter listener;
    int categoryId;

    public CategoryFilterPresenter(Context context) {
        super(context);
    }

    public void setViewListener(CategoryFilterButton listener) {
        this.listener = listener;
    }

    public void init() {

        tabType = listener.getTabType();

        // Tab 0 reads its saved filter from Hub.getRa() and tab 1 from Hub.getRx(). Here
        // filterFromModal is called directly, not through the bus. Any other tab value goes to the
        // else branch and hides the button.
        if (tabType == 0 && Hub.getRa().filterCategory) {
            filterFromModal(new CategoryFilter(tabType, Hub.getRa().categoryId));
        } else if (tabType == 1 && Hub.getRx().filterCategory) {
            filterFromModal(new CategoryFilter(tabType, Hub.getRx().categoryId));
        } else {
            listener.hideButton();
        }
    }

    @Subscribe
    public void filterFromModal(CategoryFilter filter) {
        // The check is needed because every registered presenter receives every CategoryFilter
        // event.
        if (tabType != filter.tabType) return;
        listener.showButton();
        setTitle(filter.categoryId,tabType);
        // The title and the button text come from the same category lookup.
        setFilter(filter.categoryId);
    }

    public void setFilter(int categoryId) {
        this.categoryId = categoryId;
        HashMap<Integer, AppBucket> mCategories;
        // Tab 0 reads the app categories. Any other value, not just 1, reads the Xposed
        // categories.
        if (tabType == 0){
            mCategories = Hub.mAppCategories;
        }
        else {
            mCategories = Hub.mXposedCategories;
        }
        // categoryId is the map key (the bucket id); an id missing from the map throws.
        listener.updateButton(mCategories.get(categoryId).name);

    }

    @Subscribe
    public void filterFromInstalled(InstalledFiltered filter) {
        if (tabType != filter.tabType) return;
        // Filtering by installed items replaces the category filter, so the button is hidden.
        listener.hideButton();

    }

    @Subscribe
    public void filterFromMenu(MenuFilter filter) {
        if (tabType != filter.tabType) return;
        listener.hideButton();

    }

    public void buttonClicked() {
        // Posts a NavDrawerFilter with both flags false and this tab's type, then hides the button
        // itself without waiting for any reply event.
        NavDrawerFilter filter = new NavDrawerFilter(false,false);
        filter.setTabType(tabType);
        Hub.getEventBus().post(filter);
        listener.hideButton();
    }

    /**
     * Uses the tabType passed in rather than the field. The lookup fails in the same way as
     * setFilter when the id is not in the map.
     */
    public void setTitle(int categoryId,int tabType) {
        String title ;
        HashMap<Integer, AppBucket> mCategories;
        if (tabType == 0){
            mCategories = Hub.mAppCategories;
        }
        else {
            mCategories = Hub.mXposedCategories;
        }
        title = mCategories.get(categoryId).name;
        Log.d("title [%s] categoryId==%s", title,categoryId);
        listener.updateTitle(title);
    }

    /**
     * Does nothing when the current tab has no saved category filter, for example tab 1 with
     * Hub.getRx().filterCategory set to false.
     */
    public void setDefaultTitle() {
        if (tabType == 1 && Hub.getRx().filterCategory) {
            setTitle(Hub.getRx().categoryId,1);
        } else if (tabType == 0 && Hub.getRa().filterCategory) {
            setTitle(Hub.getRa().categoryId, 0);
        }
    }
}
