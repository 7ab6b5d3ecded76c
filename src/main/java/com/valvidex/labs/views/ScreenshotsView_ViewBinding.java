/*
 * Binds a ScreenshotsView's progress bar, scroll container, loading card and error text to views
 * found by id under a root view. Unbind clears those four fields and the held target.
 */
package com.valvidex.labs.views;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class ScreenshotsView_ViewBinding<T extends ScreenshotsView> implements Unbinder {
  protected T target;

  public ScreenshotsView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is absent or the view found there has
    // another type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.screenshots_loading, "field 'progressBar'", ProgressBar.class);
    target.scrollCont = Utils.findRequiredViewAsType(source, R.id.scroll_cont, "field 'scrollCont'", RelativeLayout.class);
    target.loadingCont = Utils.findRequiredViewAsType(source, R.id.loading_cont, "field 'loadingCont'", CardView.class);
    target.loadingError = Utils.findRequiredViewAsType(source, R.id.loading_error, "field 'loadingError'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This is reached when unbind runs again after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.scrollCont = null;
    target.loadingCont = null;
    target.loadingError = null;

    this.target = null;
  }
}
