/*
 * Binds the navigation drawer's layout to a NavDrawer target. The constructor looks up each view
 * by resource id and stores it in the target's fields, and it gives each clickable view a
 * debouncing click listener that forwards the tap to the matching target method. Views that carry
 * only a click handler are kept in private fields of this binder instead of on the target, so
 * unbind() can later reach every listener. The constructor must run before the target reads any
 * bound field. unbind() may be called once: it nulls the target's fields, removes all ten
 * listeners and drops the target.
 */
package com.valvidex.labs.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvidex.labs.R;

/**
 * The type parameter lets a subclass of NavDrawer use this binder. Every target field written here
 * is assigned directly, so none of them can be private on NavDrawer.
 */
public class NavDrawer_ViewBinding<T extends NavDrawer> implements Unbinder {
  /**
   * Becomes null at the end of unbind(), which is how a second unbind() is detected and rejected.
   */
  protected T target;

  /**
   * Each of the ten View fields holds a view whose click listener this binder set. They are kept
   * only so unbind() can clear those listeners, and several are the same objects the target also
   * holds.
   */
  private View optionsIconView;

  private View userAvatarView;

  private View labsChangelogContView;

  private View labsHomeContView;

  private View labsUpdateContView;

  private View pendingAppsContView;

  private View playUpdateContView;

  private View settingsIconView;

  private View labsChangelogButtonView;

  private View myDeviceContView;

  /**
   * source is the root the ids are searched under. Any required id missing from it makes the
   * lookup throw, and the quoted description string only feeds that error message.
   */
  public NavDrawer_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is found as a plain View first and then cast for
    // the target field, so the same reference serves the listener and the private field.
    View view;
    target.navOptionsIconCont = Utils.findRequiredViewAsType(source, R.id.options_icon_cont, "field 'navOptionsIconCont'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.options_icon, "field 'optionsIcon' and method 'optionsClick'");
    target.optionsIcon = Utils.castView(view, R.id.options_icon, "field 'optionsIcon'", ImageView.class);
    optionsIconView = view;
    // The listener captures the final target parameter, so it keeps the target reachable until
    // unbind() detaches it. The debouncing base class drops rapid repeat taps, so optionsClick()
    // is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.optionsClick();
      }
    });
    target.defaultAvatarImg = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'defaultAvatarImg'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.circleView2, "field 'userAvatarImg' and method 'avatarclick'");
    target.userAvatarImg = Utils.castView(view, R.id.circleView2, "field 'userAvatarImg'", RoundedImageView.class);
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.avatarclick();
      }
    });
    target.navName = Utils.findRequiredViewAsType(source, R.id.name, "field 'navName'", TextView.class);
    target.navEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'navEmail'", TextView.class);
    target.networkIssuesIcon = Utils.findRequiredViewAsType(source, R.id.network_issues_icon, "field 'networkIssuesIcon'", ImageView.class);
    target.networkIssuesCont = Utils.findRequiredViewAsType(source, R.id.network_issues_cont, "field 'networkIssuesCont'", RelativeLayout.class);
    // Bound as an untyped View with no cast, so any view type at this id fits the field.
    target.importDivider = Utils.findRequiredView(source, R.id.important_divider, "field 'importDivider'");
    target.labsHomeIcon = Utils.findRequiredViewAsType(source, R.id.labs_home_icon, "field 'labsHomeIcon'", ImageView.class);
    target.labsUpdateText = Utils.findRequiredViewAsType(source, R.id.labs_update_label, "field 'labsUpdateText'", TextView.class);
    target.labsUpdateIcon = Utils.findRequiredViewAsType(source, R.id.labs_update_icon, "field 'labsUpdateIcon'", ImageView.class);
    target.labsUpdateActionIcon = Utils.findRequiredViewAsType(source, R.id.labs_update_action_icon, "field 'labsUpdateActionIcon'", ImageView.class);
    target.labsChangelogIcon = Utils.findRequiredViewAsType(source, R.id.labs_changelog_icon, "field 'labsChangelogIcon'", ImageView.class);
    target.labsChangelogText = Utils.findRequiredViewAsType(source, R.id.labs_changelog_label, "field 'labsChangelogText'", TextView.class);
    target.pendingAppsIcon = Utils.findRequiredViewAsType(source, R.id.pending_apps_icon, "field 'pendingAppsIcon'", ImageView.class);
    target.pendingAppsButton = Utils.findRequiredViewAsType(source, R.id.pending_apps_button, "field 'pendingAppsButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.labs_changelog_cont, "field 'labsChangelogCont' and method 'changelogClick'");
    // Like labsHomeCont, labsUpdateCont and pendingAppsCont below, this container is stored as a
    // plain View; only playUpdateCont is cast to a concrete class.
    target.labsChangelogCont = view;
    labsChangelogContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changelogClick();
      }
    });
    target.holdingCont = Utils.findRequiredViewAsType(source, R.id.holding_cont, "field 'holdingCont'", ScrollView.class);
    target.itemListCont = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemListCont'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.labs_home_cont, "field 'labsHomeCont' and method 'labsHomeClick'");
    target.labsHomeCont = view;
    labsHomeContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.labsHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.labs_update_cont, "field 'labsUpdateCont' and method 'pendingLabsClick'");
    target.labsUpdateCont = view;
    labsUpdateContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pendingLabsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pending_apps_cont, "field 'pendingAppsCont' and method 'pendingAppClick'");
    target.pendingAppsCont = view;
    pendingAppsContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pendingAppClick();
      }
    });
    target.playUpdateLabel = Utils.findRequiredViewAsType(source, R.id.labs_play_update_label, "field 'playUpdateLabel'", TextView.class);
    target.playUpdateIcon = Utils.findRequiredViewAsType(source, R.id.labs_play_update_icon, "field 'playUpdateIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.labs_play_update_cont, "field 'playUpdateCont' and method 'playUpdateClick'");
    // castView throws if the view at this id in the layout is not a MaterialRippleLayout.
    target.playUpdateCont = Utils.castView(view, R.id.labs_play_update_cont, "field 'playUpdateCont'", MaterialRippleLayout.class);
    playUpdateContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playUpdateClick();
      }
    });
    target.myDeviceIcon = Utils.findRequiredViewAsType(source, R.id.my_device_icon, "field 'myDeviceIcon'", ImageView.class);
    // The next three views have click handlers but no target field, so the private fields set here
    // are the only references to them.
    view = Utils.findRequiredView(source, R.id.settings_icon, "method 'settingsClick'");
    settingsIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.labs_changelog_button, "method 'changelogButtonClick'");
    labsChangelogButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changelogButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_device_cont, "method 'myDeviceClick'");
    myDeviceContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myDeviceClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binder must be paired with exactly one
    // unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields lets the target outlive its layout without holding its views. After
    // this, any target code that reads a bound field sees null.
    target.navOptionsIconCont = null;
    target.optionsIcon = null;
    target.defaultAvatarImg = null;
    target.userAvatarImg = null;
    target.navName = null;
    target.navEmail = null;
    target.networkIssuesIcon = null;
    target.networkIssuesCont = null;
    target.importDivider = null;
    target.labsHomeIcon = null;
    target.labsUpdateText = null;
    target.labsUpdateIcon = null;
    target.labsUpdateActionIcon = null;
    target.labsChangelogIcon = null;
    target.labsChangelogText = null;
    target.pendingAppsIcon = null;
    target.pendingAppsButton = null;
    target.labsChangelogCont = null;
    target.holdingCont = null;
    target.itemListCont = null;
    target.labsHomeCont = null;
    target.labsUpdateCont = null;
    target.pendingAppsCont = null;
    target.playUpdateLabel = null;
    target.playUpdateIcon = null;
    target.playUpdateCont = null;
    target.myDeviceIcon = null;

    // Removing each listener breaks the reference from the view back to the target held by the
    // anonymous listener. The private field is then nulled, so the binder holds no views either.
    optionsIconView.setOnClickListener(null);
    optionsIconView = null;
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    labsChangelogContView.setOnClickListener(null);
    labsChangelogContView = null;
    labsHomeContView.setOnClickListener(null);
    labsHomeContView = null;
    labsUpdateContView.setOnClickListener(null);
    labsUpdateContView = null;
    pendingAppsContView.setOnClickListener(null);
    pendingAppsContView = null;
    playUpdateContView.setOnClickListener(null);
    playUpdateContView = null;
    settingsIconView.setOnClickListener(null);
    settingsIconView = null;
    labsChangelogButtonView.setOnClickListener(null);
    labsChangelogButtonView = null;
    myDeviceContView.setOnClickListener(null);
    myDeviceContView = null;

    this.target = null;
  }
}
