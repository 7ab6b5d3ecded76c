/*
 * Connects a WallpapersTabView to its layout. The constructor finds the single_screenshot view in
 * source and stores it in the target's wallpaperImage; unbind() drops that reference and the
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
 * Binds the full-screen image of a WallpapersTabView page; unbind() clears it.
 */
public class WallpapersTabView_ViewBinding<T extends WallpapersTabView> implements Unbinder {
  protected T target;

  @UiThread
  public WallpapersTabView_ViewBinding(T target, View source) {
    this.target = target;

    target.wallpaperImage = Utils.findRequiredViewAsType(source, R.id.single_screenshot, "field 'wallpaperImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wallpaperImage = null;

    this.target = null;
  }
}
