/*
 * Sends a click on the categories button to the event bus as a ShowCategories event. The event
 * carries the click position and the tab type that the view reported.
 */
package com.valvidex.labs.presenters;

import android.content.Context;

import com.valvidex.labs.Hub;
import com.valvidex.labs.entities.ShowCategories;
import com.valvidex.labs.interfaces.ICategoriesButton;
import com.valvidex.labs.views.CategoriesButton;

public class CategoriesButtonPresenter extends BasePresenter {

    /**
     * Stays -1 until init runs.
     */
    int tabType = -1;
    ICategoriesButton listener;

    public CategoriesButtonPresenter(Context context) {
        super(context);
    }

    public void setViewListener(CategoriesButton listener) {
        this.listener = listener;
    }

    /**
     * Must be called after setViewListener, because listener is null before that.
     */
    public void init() {
        tabType = listener.getTabType();
    }

    public void buttonClicked(int x, int y) {

        // Posts x and y unchanged, together with whatever tabType init stored.
        Hub.getEventBus().post(new ShowCategories(tabType,x,y));
    }
}
