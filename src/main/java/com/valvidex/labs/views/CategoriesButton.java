/*
 * Provides a filter button that hands its clicks to a CategoriesButtonPresenter. The tab-type
 * constructor stores the tab and builds the presenter with this view as its listener. A click
 * passes the presenter a point derived from the button's position in the window.
 */
package com.valvidex.labs.views;

import android.content.Context;

import com.valvidex.labs.interfaces.ICategoriesButton;
import com.valvidex.labs.presenters.CategoriesButtonPresenter;

public class CategoriesButton extends FilterButton implements ICategoriesButton {
    CategoriesButtonPresenter presenter;

    public CategoriesButton(Context context) {
        super(context);
    }

    public CategoriesButton(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        init();
    }

    public void init (){
        super.init();
        presenter = new CategoriesButtonPresenter(mContext);
        presenter.setViewListener(this);
        presenter.init();
    }

    public void buttonClicked() {
        int[] buttonLoc = new int[2];
        int buttonWidth = getMeasuredWidth() / 2;
        int buttonHeight = getMeasuredHeight() / 2;
        getLocationInWindow(buttonLoc);

        // X is the button's horizontal centre, and y sits half the button's height above its top
        // edge. A 200x80 button at (40, 500) yields (140, 460).
        presenter.buttonClicked(buttonLoc[0] + buttonWidth,buttonLoc[1] - buttonHeight);
    }

    public int getTabType() { return tabType; }
}
