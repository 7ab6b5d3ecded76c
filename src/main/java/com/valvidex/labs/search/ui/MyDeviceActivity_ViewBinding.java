/*
 * Fills MyDeviceActivity's view fields from a source view tree and wires three click targets to
 * its handler methods, then reverses all of it in unbind. The constructor must get a tree that
 * already holds every listed id, since each lookup is a required one. unbind can run only once per
 * binding because it uses a null target as its "already cleared" marker.
 */
package com.valvidex.labs.search.ui;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;
import com.valvidex.labs.one.ui.widget.RefreshButton;

public class MyDeviceActivity_ViewBinding<T extends MyDeviceActivity> implements Unbinder {
  /**
   * The activity being bound; it stays non-null from construction until the first unbind.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the change-device click listener from this view.
   */
  private View view2131296396;

  private View view2131296580;

  private View view2131296350;

  /**
   * The quoted strings name the field or method each lookup serves and appear only in the error
   * raised when an id is missing from source.
   */
  public MyDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.deviceTitle = Utils.findRequiredViewAsType(source, R.id.device_title, "field 'deviceTitle'", TextView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.device_image, "field 'deviceImage'", ImageView.class);
    target.deviceImageHeader = Utils.findRequiredViewAsType(source, R.id.device_header_image, "field 'deviceImageHeader'", ImageView.class);
    target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", NestedScrollView.class);
    target.threadListTitle = Utils.findRequiredViewAsType(source, R.id.thread_list_title, "field 'threadListTitle'", TextView.class);
    target.sectionListTitle = Utils.findRequiredViewAsType(source, R.id.section_list_title, "field 'sectionListTitle'", TextView.class);
    target.scrollViewHolder = Utils.findRequiredViewAsType(source, R.id.scrollview_holder, "field 'scrollViewHolder'", LinearLayout.class);
    target.threadList = Utils.findRequiredViewAsType(source, R.id.thread_list, "field 'threadList'", LinearLayout.class);
    target.sectionList = Utils.findRequiredViewAsType(source, R.id.section_list, "field 'sectionList'", LinearLayout.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh_button, "field 'refreshButton'", RefreshButton.class);
    target.parentCont = Utils.findRequiredViewAsType(source, R.id.parent_cont, "field 'parentCont'", CoordinatorLayout.class);
    target.threadCont = Utils.findRequiredView(source, R.id.thread_cont, "field 'threadCont'");
    // The debouncing listener drops a second click that arrives before the first is handled, so
    // one double tap does not start the device picker twice.
    View view = Utils.findRequiredView(source, R.id.change_device, "method 'onChangeDeviceClicked'");
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeDeviceClicked();
      }
    });
    // Each forward or back click shifts the activity's threadOffset by THREAD_SIZE_LIMIT, so
    // debouncing here keeps one double tap from skipping a page.
    view = Utils.findRequiredView(source, R.id.forward_button_cont, "method 'onForwardButtonClicked'");
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button_cont, "method 'onBackButtonClicked'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.deviceTitle = null;
    target.deviceImage = null;
    target.deviceImageHeader = null;
    target.emptyView = null;
    target.scrollView = null;
    target.threadListTitle = null;
    target.sectionListTitle = null;
    target.scrollViewHolder = null;
    target.threadList = null;
    target.sectionList = null;
    target.refreshButton = null;
    target.parentCont = null;
    target.threadCont = null;

    // Listeners are removed before the view references are dropped, so these views can no longer
    // call back into the activity after unbinding.
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
  }
}
