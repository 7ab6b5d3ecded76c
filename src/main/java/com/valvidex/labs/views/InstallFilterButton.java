/*
 * A FilterButton that hands its work to an InstallFilterPresenter. init builds the presenter,
 * gives it this view and initializes it. Taps go to presenter.buttonClicked, and titles coming
 * back from the presenter go to the title listener if one is set. The presenter is registered when
 * the view is attached to a window and unregistered when it is detached.
 */
package com.valvidex.labs.views;

import android.content.Context;

import com.valvidex.labs.interfaces.IInstallFilter;
import com.valvidex.labs.presenters.InstallFilterPresenter;

public class InstallFilterButton extends FilterButton implements IInstallFilter {

  InstallFilterPresenter presenter;

  public InstallFilterButton(Context context) {
    super(context);
  }

  public InstallFilterButton(Context context, int tabType) {
    super(context);
    // The super constructor already ran init before tabType was set; init runs again here so the
    // presenter built now is created with tabType holding its value.
    this.tabType = tabType;
    init();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (presenter != null) {
      presenter.register();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    presenter.unregister();
  }

  @Override
  public void init() {
    super.init();
    presenter = new InstallFilterPresenter(mContext);
    presenter.setViewListener(this);
    presenter.init();
  }

  @Override
  public void buttonClicked() {
    presenter.buttonClicked();
  }

  @Override
  public void updateTitle(String text) {
    // Titles are dropped while no listener has been set.
    if (titleListener == null) {
      return;
    }

    titleListener.updateTitle(text);
  }

  @Override
  public int getTabType() { return tabType; }

  public void setDefaultTitle() { presenter.setDefaultTitle(); }
}
