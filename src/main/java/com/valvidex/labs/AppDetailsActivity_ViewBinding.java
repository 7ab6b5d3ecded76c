/*
 * Looks up each view the details screen needs in the source view, casts it and stores it in the
 * activity's fields, and sends fab clicks to the activity's fabClick. unbind reverses this: it
 * nulls every field, detaches the fab listener and drops the target, so a second call throws. The
 * constructor needs source to already contain every one of these ids.
 */
package com.valvidex.labs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.valvidex.labs.views.LoginModal;
import com.valvidex.labs.views.RatingLinearLayout;
import com.valvidex.labs.views.ReviewModal;
import com.valvidex.labs.views.ScrimInsetsFrameLayout;

/**
 * Binds the details screen's header, fab, modals and toolbar onto AppDetailsActivity, and the fab's
 * click to fabClick(); unbind() clears them.
 */
public class AppDetailsActivity_ViewBinding<T extends AppDetailsActivity> implements Unbinder {
  /**
   * Null after unbind, which is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Keeps the fab so unbind can detach its listener.
   */
  private View fabView;

  @UiThread
  public AppDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type makes the binding fail,
    // and the quoted string names the field in that error.
    target.bigTitle = Utils.findRequiredViewAsType(source, R.id.bigTitle, "field 'bigTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.dev = Utils.findRequiredViewAsType(source, R.id.devUserName, "field 'dev'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingLinearLayout.class);
    // The fab is found once as a plain View, so one reference serves both the typed field and the
    // click listener, and its description names both uses.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // Kept separately because unbind nulls target.fab before it detaches the listener.
    fabView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call fabClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the constructor's final target, not this.target, so the call does not depend on
        // the field that unbind clears.
        target.fabClick();
      }
    });
    target.fabProgressCircle = Utils.findRequiredViewAsType(source, R.id.fabProgressCircle, "field 'fabProgressCircle'", FABProgressCircle.class);
    target.fabPrice = Utils.findRequiredViewAsType(source, R.id.details_fab_price, "field 'fabPrice'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.reviewModal = Utils.findRequiredViewAsType(source, R.id.reviewModal, "field 'reviewModal'", ReviewModal.class);
    target.mLoginModal = Utils.findRequiredViewAsType(source, R.id.loginModal, "field 'mLoginModal'", LoginModal.class);
    target.mLoginModalScrim = Utils.findRequiredViewAsType(source, R.id.loginModalScrim, "field 'mLoginModalScrim'", ScrimInsetsFrameLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing, because fabView would already be null
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bigTitle = null;
    target.title = null;
    target.dev = null;
    target.icon = null;
    target.tabs = null;
    target.banner = null;
    target.rating = null;
    target.fab = null;
    target.fabProgressCircle = null;
    target.fabPrice = null;
    target.mToolbar = null;
    target.reviewModal = null;
    target.mLoginModal = null;
    target.mLoginModalScrim = null;
    target.collapsingToolbarLayout = null;

    // Removing the listener drops the anonymous class's hold on the activity, so the fab no longer
    // keeps the activity reachable.
    fabView.setOnClickListener(null);
    fabView = null;

    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
