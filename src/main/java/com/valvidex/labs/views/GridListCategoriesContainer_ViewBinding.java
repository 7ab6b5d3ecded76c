/*
 * Connects a GridListCategoriesContainer to its layout. The constructor finds the
 * grid_list_categories view in source and stores it in the target's categories field; unbind()
 * drops that reference and the target. A second unbind() throws, so each binding is cleared once.
 */
package com.valvidex.labs.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

/**
 * Binds the categories text that GridListCategoriesContainer limits to its height.
 */
public class GridListCategoriesContainer_ViewBinding<T extends GridListCategoriesContainer> implements Unbinder {
  protected T target;

  @UiThread
  public GridListCategoriesContainer_ViewBinding(T target, View source) {
    this.target = target;

    target.categories = Utils.findRequiredViewAsType(source, R.id.grid_list_categories, "field 'categories'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categories = null;

    this.target = null;
  }
}
