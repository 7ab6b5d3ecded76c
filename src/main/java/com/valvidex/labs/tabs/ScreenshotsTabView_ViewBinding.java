/*
 * Connects a ScreenshotsTabView to its layout. The constructor finds the single_screenshot view in
 * source and stores it in the target's screenshotImage; unbind() drops that reference and the
 * target. A second unbind() throws, so each binding is cleared once.
 */
package com.valvidex.labs.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

/**
 * Binds the full-screen image of a ScreenshotsTabView page; unbind() clears it.
 */
public class ScreenshotsTabView_ViewBinding<T extends ScreenshotsTabView> implements Unbinder {
  protected T target;

  @UiThread
  public ScreenshotsTabView_ViewBinding(T target, View source) {
    this.target = target;

    target.screenshotImage = Utils.findRequiredViewAsType(source, R.id.single_screenshot, "field 'screenshotImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.screenshotImage = null;

    this.target = null;
  }
}
