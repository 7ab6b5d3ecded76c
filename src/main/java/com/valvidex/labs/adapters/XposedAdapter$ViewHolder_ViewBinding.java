/*
 * Binds the view fields of an XposedAdapter.ViewHolder and clears them again. The constructor
 * looks up ten views by id inside the row's root view with optional lookups, so any view a given
 * layout lacks leaves its field null. The adapter builds this one holder type for header, grid,
 * list and placeholder rows alike. unbind nulls the same fields and then drops the target.
 */
package com.valvidex.labs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;
import com.valvidex.labs.views.RatingLinearLayout;

public class XposedAdapter$ViewHolder_ViewBinding<T extends XposedAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * The target is kept so that unbind can later null exactly the fields filled here.
   */
  public XposedAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.bannerSquare = Utils.findOptionalViewAsType(source, R.id.banner_square, "field 'bannerSquare'", ImageView.class);
    target.appIcon = Utils.findOptionalViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
    target.appName = Utils.findOptionalViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.appAuthor = Utils.findOptionalViewAsType(source, R.id.app_author, "field 'appAuthor'", TextView.class);
    target.gradientShadow = Utils.findOptionalViewAsType(source, R.id.gradient_shadow, "field 'gradientShadow'", ImageView.class);
    target.bigAppName = Utils.findOptionalViewAsType(source, R.id.big_app_name, "field 'bigAppName'", TextView.class);
    target.categories = Utils.findOptionalViewAsType(source, R.id.categories, "field 'categories'", TextView.class);
    target.innerCont = Utils.findOptionalViewAsType(source, R.id.inner_cont, "field 'innerCont'", RelativeLayout.class);
    target.ratingCont = Utils.findOptionalViewAsType(source, R.id.rating, "field 'ratingCont'", RatingLinearLayout.class);
    target.installIndicator = Utils.findOptionalViewAsType(source, R.id.install_indicator, "field 'installIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bannerSquare = null;
    target.appIcon = null;
    target.appName = null;
    target.appAuthor = null;
    target.gradientShadow = null;
    target.bigAppName = null;
    target.categories = null;
    target.innerCont = null;
    target.ratingCont = null;
    target.installIndicator = null;

    this.target = null;
  }
}
