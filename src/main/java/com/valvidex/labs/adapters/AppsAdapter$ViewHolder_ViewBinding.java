/*
 * Looks up the row views of an AppsAdapter.ViewHolder by id, stores them in its fields, and clears
 * them again on unbind.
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

public class AppsAdapter$ViewHolder_ViewBinding<T extends AppsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AppsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is optional. An id missing from the inflated layout leaves its field null
    // instead of failing, so one holder type serves the header, placeholder and row layouts.
    target.bannerSquare = Utils.findOptionalViewAsType(source, R.id.banner_square, "field 'bannerSquare'", ImageView.class);
    target.appIcon = Utils.findOptionalViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
    target.appName = Utils.findOptionalViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.appAuthor = Utils.findOptionalViewAsType(source, R.id.app_author, "field 'appAuthor'", TextView.class);
    target.categories = Utils.findOptionalViewAsType(source, R.id.categories, "field 'categories'", TextView.class);
    target.innerCont = Utils.findOptionalViewAsType(source, R.id.inner_cont, "field 'innerCont'", RelativeLayout.class);
    target.ratingCont = Utils.findOptionalViewAsType(source, R.id.rating, "field 'ratingCont'", RatingLinearLayout.class);
    target.installIndicator = Utils.findOptionalViewAsType(source, R.id.install_indicator, "field 'installIndicator'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bannerSquare = null;
    target.appIcon = null;
    target.appName = null;
    target.appAuthor = null;
    target.categories = null;
    target.innerCont = null;
    target.ratingCont = null;
    target.installIndicator = null;

    // Dropping the target reference marks this binding as cleared.
    this.target = null;
  }
}
