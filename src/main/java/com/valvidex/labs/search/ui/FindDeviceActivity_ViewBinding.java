/*
 * Connects FindDeviceActivity to its layout. The constructor looks up each bound view by ID in the
 * source view, assigns it to the activity's fields, and attaches a click listener that calls
 * onSearchFabClicked. unbind reverses every assignment, detaches that listener, and may run only
 * once.
 */
package com.valvidex.labs.search.ui;

import android.support.annotation.CallSuper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;
import com.valvidex.labs.one.ui.widget.RefreshButton;

public class FindDeviceActivity_ViewBinding<T extends FindDeviceActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can detach the listener even though target.fab is nulled first.
   */
  private View fabView;

  public FindDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the ID is missing or the view
    // has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchLabel = Utils.findRequiredViewAsType(source, R.id.search_label, "field 'searchLabel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh_button, "field 'refreshButton'", RefreshButton.class);
    target.parentCont = Utils.findRequiredViewAsType(source, R.id.parent_cont, "field 'parentCont'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_devices_fab, "field 'fab' and method 'onSearchFabClicked'");
    target.fab = Utils.castView(view, R.id.search_devices_fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFabClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.searchLabel = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.refreshButton = null;
    target.parentCont = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
