/*
 * Binds the views of a fragment's layout to the fragment's fields and routes clicks on the
 * floating button to onSearchFabClicked. The constructor looks up each view by id inside the
 * source view and fails at once, with a message naming the field, when a required view is missing
 * or has the wrong type. unbind reverses all of it and may run only once per binding, since a
 * second call throws.
 */
package com.valvidex.labs.one.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;
import com.valvidex.labs.one.ui.widget.RefreshButton;

public class ThreadSearchFragment_ViewBinding<T extends ThreadSearchFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.fab so unbind can still remove the click listener after the fragment's
   * field has been cleared.
   */
  private View fabView;

  @UiThread
  public ThreadSearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.parentCont = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentCont'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_text, "field 'emptyView'");
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh_button, "field 'refreshButton'", RefreshButton.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onSearchFabClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures target, so the view keeps a reference to the fragment until unbind
        // removes it.
        target.onSearchFabClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.parentCont = null;
    target.emptyView = null;
    target.refreshButton = null;
    target.fab = null;
    target.toolbar = null;

    // Dropping the listener breaks the view's reference to the fragment captured by the click
    // handler.
    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
