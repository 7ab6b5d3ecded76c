/*
 * Attaches the category row's title text and clickable container from the inflated row to a
 * CategoriesAdapter holder, and detaches them on unbind.
 */
package com.valvidex.labs.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class CategoriesAdapter$ViewHolder_ViewBinding<T extends CategoriesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CategoriesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // These lookups are required, so they throw if the row layout lacks either id or holds a
    // different view type there.
    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitle'", TextView.class);
    target.categoryCont = Utils.findRequiredViewAsType(source, R.id.inner_cont, "field 'categoryCont'", FrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryTitle = null;
    target.categoryCont = null;

    this.target = null;
  }
}
