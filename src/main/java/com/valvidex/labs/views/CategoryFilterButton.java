/*
 * Provides a close-style filter button tied to one tab. init inflates the close layout, binds its
 * views and builds a CategoryFilterPresenter with this view as listener. The presenter is
 * registered while the view is attached and unregistered on detach. updateTitle, hideButton and
 * showButton are the view-side operations of ICategoryFilter, and clicks and default-title
 * requests are forwarded to the presenter.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.interfaces.ICategoryFilter;
import com.valvidex.labs.presenters.CategoryFilterPresenter;

public class CategoryFilterButton extends FilterButton implements ICategoryFilter {
    CategoryFilterPresenter presenter;

    public CategoryFilterButton(Context context) {
        super(context);
    }

    public CategoryFilterButton(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        init();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.register();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // presenter is set by init, which FilterButton's constructor runs for every constructor.
        presenter.unregister();
    }

    public void init () {
        // The layout is inflated without a parent and then added. ButterKnife binds its views to
        // this button's fields before it becomes a child here.
        View v = inflate(mContext, R.layout.main_gridview_button_close, null);
        ButterKnife.bind(this,v);
        addView(v);
        presenter = new CategoryFilterPresenter(mContext);
        presenter.setViewListener(this);
        presenter.init();
    }

    public void buttonClicked() { presenter.buttonClicked(); }

    public void updateTitle(String title) {
        // Title updates are dropped when no title listener has been set.
        if (titleListener == null) {
            return;
        }
        titleListener.updateTitle(title);
    }

    public int getTabType() { return tabType; }

    public void hideButton() { setVisibility(View.GONE); }

    public void showButton() { setVisibility(View.VISIBLE); }

    public void setDefaultTitle() { presenter.setDefaultTitle(); }
}
