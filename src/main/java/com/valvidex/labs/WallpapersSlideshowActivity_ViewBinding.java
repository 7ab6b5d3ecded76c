/*
 * Connects the activity's pager and apply button to their views by id, and routes debounced clicks
 * on the button to downloadWallpaper. unbind undoes this, and it can be called only once.
 */
package com.valvidex.labs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WallpapersSlideshowActivity_ViewBinding<T extends WallpapersSlideshowActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View view2131297076;

  @UiThread
  public WallpapersSlideshowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    // A single lookup serves both the mFab field and the click binding, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.wallpaper_apply, "field 'mFab' and method 'downloadWallpaper'");
    target.mFab = Utils.castView(view, R.id.wallpaper_apply, "field 'mFab'", FloatingActionButton.class);
    view2131297076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadWallpaper(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mPager = null;
    target.mFab = null;

    view2131297076.setOnClickListener(null);
    view2131297076 = null;

    this.target = null;
  }
}
