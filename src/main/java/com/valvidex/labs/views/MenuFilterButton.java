/*
 * A filter button that hands its click and title logic to a MenuFilterPresenter and shows or hides
 * itself at the presenter's request. init() inflates the layout, binds it and builds the
 * presenter; window attach and detach then register and unregister that presenter.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.interfaces.IMenuFilter;
import com.valvidex.labs.presenters.MenuFilterPresenter;

public class MenuFilterButton extends FilterButton implements IMenuFilter {

    MenuFilterPresenter presenter;

    /**
     * FilterButton's constructor runs init(), so presenter is set here too, with tabType 0.
     */
    public MenuFilterButton(Context context) {
        super(context);
    }

    /**
     * tabType is set before init() so the presenter created there is built while getTabType()
     * already returns the given value.
     */
    public MenuFilterButton(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped while no presenter exists yet; register here and unregister on detach stay
        // paired.
        if (presenter != null) {
            presenter.register();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void init() {
        View v = inflate(mContext,R.layout.main_gridview_button_close,null);
        ButterKnife.bind(this,v);
        this.addView(v);

        presenter = new MenuFilterPresenter(mContext);
        presenter.setViewListener(this);
        presenter.init();
    }

    @Override
    public void buttonClicked() {
        // Calls the presenter with no null check, so init() must have run first.
        presenter.buttonClicked();
    }

    @Override
    public void updateTitle(String title) {
        // With no title listener set, the title is silently dropped.
        if (titleListener == null) { return; }
        titleListener.updateTitle(title);
    }

    @Override
    public int getTabType() {
        return tabType;
    }

    @Override
    public void hideButton() {
        // GONE frees the button's layout space, unlike INVISIBLE.
        this.setVisibility(View.GONE);
    }

    @Override
    public void showButton() {
        this.setVisibility(View.VISIBLE);
    }

    public void setDefaultTitle() {
        presenter.setDefaultTitle();
    }
}
