/*
 * Fills the six view fields of a WallpapersAdapter view holder from its row and clears them on
 * unbind. Each lookup is optional, so an id missing from the inflated layout leaves its field null
 * rather than failing. This matters because the adapter builds this one holder type from four
 * different layouts, including an empty placeholder. Unbind works once, and a second call throws.
 */
package com.valvidex.labs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class WallpapersAdapter$ViewHolder_ViewBinding<T extends WallpapersAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public WallpapersAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.bannerSquare = Utils.findOptionalViewAsType(source, R.id.banner_square, "field 'bannerSquare'", ImageView.class);
    target.wallpaperIcon = Utils.findOptionalViewAsType(source, R.id.app_icon, "field 'wallpaperIcon'", ImageView.class);
    target.wallpaperName = Utils.findOptionalViewAsType(source, R.id.app_name, "field 'wallpaperName'", TextView.class);
    // The dimensions text is the view with id app_author, and wallpaperIcon and wallpaperName use
    // the app_icon and app_name ids.
    target.wallpaperDimensions = Utils.findOptionalViewAsType(source, R.id.app_author, "field 'wallpaperDimensions'", TextView.class);
    target.categories = Utils.findOptionalViewAsType(source, R.id.categories, "field 'categories'", TextView.class);
    target.innerCont = Utils.findOptionalViewAsType(source, R.id.inner_cont, "field 'innerCont'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is dropped at the end of unbind, so calling it again lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bannerSquare = null;
    target.wallpaperIcon = null;
    target.wallpaperName = null;
    target.wallpaperDimensions = null;
    target.categories = null;
    target.innerCont = null;

    this.target = null;
  }
}
