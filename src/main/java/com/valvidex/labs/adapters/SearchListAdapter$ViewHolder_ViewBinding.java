/*
 * Binds the eight view fields of a SearchListAdapter view holder to the views with matching ids in
 * its row and clears them again. The constructor fills each field with a required lookup, so a row
 * without one of these ids, or with a view of another type, fails at construction. The target is
 * held until unbind nulls every field and then drops the target, so unbind works only once.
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

public class SearchListAdapter$ViewHolder_ViewBinding<T extends SearchListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SearchListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is made inside source, the row view passed to the holder's constructor, so the
    // fields point into that one row.
    target.bannerSquare = Utils.findRequiredViewAsType(source, R.id.banner_square, "field 'bannerSquare'", ImageView.class);
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.bigAppName = Utils.findRequiredViewAsType(source, R.id.big_app_name, "field 'bigAppName'", TextView.class);
    target.appAuthor = Utils.findRequiredViewAsType(source, R.id.app_author, "field 'appAuthor'", TextView.class);
    target.innerCont = Utils.findRequiredViewAsType(source, R.id.inner_cont, "field 'innerCont'", RelativeLayout.class);
    target.ratingCont = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingCont'", RatingLinearLayout.class);
    target.highlight = Utils.findRequiredViewAsType(source, R.id.highlight, "field 'highlight'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bannerSquare = null;
    target.appIcon = null;
    target.appName = null;
    target.bigAppName = null;
    target.appAuthor = null;
    target.innerCont = null;
    target.ratingCont = null;
    target.highlight = null;

    this.target = null;
  }
}
