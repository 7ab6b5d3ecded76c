/*
 * Connects a SettingsActivity to the views of its inflated layout. The constructor looks up every
 * required id under the given source view and stores each view in a field of the activity. For the
 * clickable views it also installs a debouncing click listener that calls a no-argument handler on
 * the activity. unbind reverses this: it nulls the activity's view fields, detaches each listener
 * and drops the target. unbind must therefore run once, after a completed construction, and a
 * second call throws.
 */
package com.valvidex.labs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the target activity and one reference per clickable view; those references exist only so
 * unbind can remove the listeners installed here. Because T is bounded by SettingsActivity, a
 * subclass of that activity can use the same bindings.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared as the last step of unbind; null means the bindings are
   * already cleared, which unbind checks first.
   */
  protected T target;

  /**
   * Each of the following View fields holds a view that gets a click listener in the constructor,
   * 17 in all. Views bound without a handler, such as the toolbar, the summaries and the plain
   * containers, need no such field because there is no listener to detach.
   */
  private View launcherSwitchView;

  private View hideDisabledSwitchView;

  private View darkThemeSwitchView;

  private View fontSizeContView;

  private View chromeTabsSwitchView;

  private View teslaUnreadSwitchView;

  private View forceEnglishSwitchView;

  private View startNavdrawerClosedSwitchView;

  private View analyticsSwitchView;

  private View testBuildOptInSwitchView;

  private View customGridContView;

  private View labsNotificationsSwitchView;

  private View forumsNotificationsSwitchView;

  private View forumNewsSwitchView;

  private View signaturePrefContView;

  private View clipboardCopySwitchView;

  private View unseenThreadContView;

  /**
   * Looks up each view by id under source and casts it where the activity field has a concrete
   * type. An id absent from source, or a view of the wrong class, makes the lookup throw with the
   * description string, so the layout ids and the activity fields must be changed together. If an
   * exception stops it partway, the fields assigned before that point stay set on the activity.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType does lookup and cast in one step; it is used for views that only need
    // a field and no listener.
    target.parentCont = Utils.findRequiredViewAsType(source, R.id.parent_cont, "field 'parentCont'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Bound as a plain View with no cast, so only a missing id can make this fail.
    target.launcherCont = Utils.findRequiredView(source, R.id.forums_launcher_cont, "field 'launcherCont'");
    // Reused for each clickable view: the view is found once, cast into the activity field,
    // remembered in this binding and given its listener.
    View view;
    // The description names both the field and the handler, so an exception for a missing id says
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.forums_launcher_switch, "field 'launcherSwitch' and method 'onForumsLauncherSwitchClicked'");
    // castView checks the view already found against SwitchCompat instead of searching the
    // hierarchy again.
    target.launcherSwitch = Utils.castView(view, R.id.forums_launcher_switch, "field 'launcherSwitch'", SwitchCompat.class);
    launcherSwitchView = view;
    // The anonymous listener captures target, and the clicked view p0 is not passed on because
    // every handler here takes no arguments. DebouncingOnClickListener drops further clicks until
    // the main thread runs the re-enable step it posts, so a burst of taps calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForumsLauncherSwitchClicked();
      }
    });
    // The same four steps repeat for each remaining switch: find by id, cast to SwitchCompat,
    // remember the view, attach a listener that calls the matching handler.
    view = Utils.findRequiredView(source, R.id.hide_disabled_switch, "field 'hideDisabledSwitch' and method 'onHideDisabledSwitchClicked'");
    target.hideDisabledSwitch = Utils.castView(view, R.id.hide_disabled_switch, "field 'hideDisabledSwitch'", SwitchCompat.class);
    hideDisabledSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideDisabledSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dark_theme_switch, "field 'darkThemeSwitch' and method 'onDarkThemeSwitchClicked'");
    target.darkThemeSwitch = Utils.castView(view, R.id.dark_theme_switch, "field 'darkThemeSwitch'", SwitchCompat.class);
    darkThemeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDarkThemeSwitchClicked();
      }
    });
    // Here the click target is the whole font size row, a RelativeLayout, rather than a switch;
    // its summary TextView, bound next, only displays a value and gets no listener.
    view = Utils.findRequiredView(source, R.id.font_size_cont, "field 'fontSizeCont' and method 'onFontSizeClick'");
    target.fontSizeCont = Utils.castView(view, R.id.font_size_cont, "field 'fontSizeCont'", RelativeLayout.class);
    fontSizeContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeClick();
      }
    });
    target.fontSizeSummary = Utils.findRequiredViewAsType(source, R.id.font_size_summary, "field 'fontSizeSummary'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chrome_tabs_switch, "field 'chromeTabsSwitch' and method 'onChromeTabsSwitchClicked'");
    target.chromeTabsSwitch = Utils.castView(view, R.id.chrome_tabs_switch, "field 'chromeTabsSwitch'", SwitchCompat.class);
    chromeTabsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChromeTabsSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.teslaunread_switch, "field 'teslaUnreadSwitch' and method 'onTeslaUnreadSwitchClicked'");
    target.teslaUnreadSwitch = Utils.castView(view, R.id.teslaunread_switch, "field 'teslaUnreadSwitch'", SwitchCompat.class);
    teslaUnreadSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeslaUnreadSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.force_english_switch, "field 'forceEnglishSwitch' and method 'onForceEnglishSwitchClicked'");
    target.forceEnglishSwitch = Utils.castView(view, R.id.force_english_switch, "field 'forceEnglishSwitch'", SwitchCompat.class);
    forceEnglishSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForceEnglishSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_navdrawer_closed_switch, "field 'startNavdrawerClosedSwitch' and method 'onStartNavdrawerClosedSwitchClicked'");
    target.startNavdrawerClosedSwitch = Utils.castView(view, R.id.start_navdrawer_closed_switch, "field 'startNavdrawerClosedSwitch'", SwitchCompat.class);
    startNavdrawerClosedSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartNavdrawerClosedSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.analytics_switch, "field 'analyticsSwitch' and method 'onAnalyticsSwitchClicked'");
    target.analyticsSwitch = Utils.castView(view, R.id.analytics_switch, "field 'analyticsSwitch'", SwitchCompat.class);
    analyticsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnalyticsSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_build_optin_switch, "field 'testBuildOptInSwitch' and method 'onTestBuildOptInSwitchClicked'");
    target.testBuildOptInSwitch = Utils.castView(view, R.id.test_build_optin_switch, "field 'testBuildOptInSwitch'", SwitchCompat.class);
    testBuildOptInSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBuildOptInSwitchClicked();
      }
    });
    // Follows the same row pattern as font size: the container takes the click, and the two grid
    // TextViews bound next only display values.
    view = Utils.findRequiredView(source, R.id.custom_grid_cont, "field 'customGridCont' and method 'onCustomGridClick'");
    target.customGridCont = Utils.castView(view, R.id.custom_grid_cont, "field 'customGridCont'", RelativeLayout.class);
    customGridContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomGridClick();
      }
    });
    target.customGridLandscape = Utils.findRequiredViewAsType(source, R.id.custom_grid_landscape, "field 'customGridLandscape'", TextView.class);
    target.customGridPortrait = Utils.findRequiredViewAsType(source, R.id.custom_grid_portrait, "field 'customGridPortrait'", TextView.class);
    view = Utils.findRequiredView(source, R.id.labs_notifications_switch, "field 'labsNotificationsSwitch' and method 'onLabsNotificationsSwitchClicked'");
    target.labsNotificationsSwitch = Utils.castView(view, R.id.labs_notifications_switch, "field 'labsNotificationsSwitch'", SwitchCompat.class);
    labsNotificationsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabsNotificationsSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forums_notifications_switch, "field 'forumsNotificationsSwitch' and method 'onForumsNotificationsSwitchClicked'");
    target.forumsNotificationsSwitch = Utils.castView(view, R.id.forums_notifications_switch, "field 'forumsNotificationsSwitch'", SwitchCompat.class);
    forumsNotificationsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForumsNotificationsSwitchClicked();
      }
    });
    // The forum news container is bound without a listener; clicks go through the switch bound
    // next, which calls onForumNewsPrefClick.
    target.forumNewsCont = Utils.findRequiredViewAsType(source, R.id.forum_news_cont, "field 'forumNewsCont'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.forum_news_switch, "field 'forumNewsSwitch' and method 'onForumNewsPrefClick'");
    target.forumNewsSwitch = Utils.castView(view, R.id.forum_news_switch, "field 'forumNewsSwitch'", SwitchCompat.class);
    forumNewsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForumNewsPrefClick();
      }
    });
    // The signature row follows the same pattern: the container gets the click and the summary
    // TextView is display only.
    view = Utils.findRequiredView(source, R.id.signature_pref_cont, "field 'signaturePrefCont' and method 'onSignaturePrefClick'");
    target.signaturePrefCont = Utils.castView(view, R.id.signature_pref_cont, "field 'signaturePrefCont'", RelativeLayout.class);
    signaturePrefContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignaturePrefClick();
      }
    });
    target.signaturePrefSummary = Utils.findRequiredViewAsType(source, R.id.signature_pref_summary, "field 'signaturePrefSummary'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clipboard_copy_switch, "field 'clipboardCopySwitch' and method 'onClipboardCopySwitchClicked'");
    target.clipboardCopySwitch = Utils.castView(view, R.id.clipboard_copy_switch, "field 'clipboardCopySwitch'", SwitchCompat.class);
    clipboardCopySwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClipboardCopySwitchClicked();
      }
    });
    // The id and the field name differ here (unseen_thread_behavior_cont versus unseenThreadCont);
    // the description string follows the field name, not the id.
    view = Utils.findRequiredView(source, R.id.unseen_thread_behavior_cont, "field 'unseenThreadCont' and method 'onUnseenThreadPrefClick'");
    target.unseenThreadCont = Utils.castView(view, R.id.unseen_thread_behavior_cont, "field 'unseenThreadCont'", RelativeLayout.class);
    unseenThreadContView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnseenThreadPrefClick();
      }
    });
    target.unseenThreadSummary = Utils.findRequiredViewAsType(source, R.id.unseen_thread_behavior_summary, "field 'unseenThreadSummary'", TextView.class);
    // These last two containers are bound as plain Views, with no cast and no listener.
    target.testBuildOptinCont = Utils.findRequiredView(source, R.id.test_build_optin_cont, "field 'testBuildOptinCont'");
    target.labsSettingsCont = Utils.findRequiredView(source, R.id.labs_settings_cont, "field 'labsSettingsCont'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled, including the display-only ones, so the activity no longer
    // holds its views; activity code that reads these fields after unbind sees null.
    target.parentCont = null;
    target.toolbar = null;
    target.launcherCont = null;
    target.launcherSwitch = null;
    target.hideDisabledSwitch = null;
    target.darkThemeSwitch = null;
    target.fontSizeCont = null;
    target.fontSizeSummary = null;
    target.chromeTabsSwitch = null;
    target.teslaUnreadSwitch = null;
    target.forceEnglishSwitch = null;
    target.startNavdrawerClosedSwitch = null;
    target.analyticsSwitch = null;
    target.testBuildOptInSwitch = null;
    target.customGridCont = null;
    target.customGridLandscape = null;
    target.customGridPortrait = null;
    target.labsNotificationsSwitch = null;
    target.forumsNotificationsSwitch = null;
    target.forumNewsCont = null;
    target.forumNewsSwitch = null;
    target.signaturePrefCont = null;
    target.signaturePrefSummary = null;
    target.clipboardCopySwitch = null;
    target.unseenThreadCont = null;
    target.unseenThreadSummary = null;
    target.testBuildOptinCont = null;
    target.labsSettingsCont = null;

    // Each anonymous listener holds target, so removing it stops the view from keeping the
    // activity reachable; the reference is then dropped. These calls assume the constructor
    // completed and set every view field.
    launcherSwitchView.setOnClickListener(null);
    launcherSwitchView = null;
    hideDisabledSwitchView.setOnClickListener(null);
    hideDisabledSwitchView = null;
    darkThemeSwitchView.setOnClickListener(null);
    darkThemeSwitchView = null;
    fontSizeContView.setOnClickListener(null);
    fontSizeContView = null;
    chromeTabsSwitchView.setOnClickListener(null);
    chromeTabsSwitchView = null;
    teslaUnreadSwitchView.setOnClickListener(null);
    teslaUnreadSwitchView = null;
    forceEnglishSwitchView.setOnClickListener(null);
    forceEnglishSwitchView = null;
    startNavdrawerClosedSwitchView.setOnClickListener(null);
    startNavdrawerClosedSwitchView = null;
    analyticsSwitchView.setOnClickListener(null);
    analyticsSwitchView = null;
    testBuildOptInSwitchView.setOnClickListener(null);
    testBuildOptInSwitchView = null;
    customGridContView.setOnClickListener(null);
    customGridContView = null;
    labsNotificationsSwitchView.setOnClickListener(null);
    labsNotificationsSwitchView = null;
    forumsNotificationsSwitchView.setOnClickListener(null);
    forumsNotificationsSwitchView = null;
    forumNewsSwitchView.setOnClickListener(null);
    forumNewsSwitchView = null;
    signaturePrefContView.setOnClickListener(null);
    signaturePrefContView = null;
    clipboardCopySwitchView.setOnClickListener(null);
    clipboardCopySwitchView = null;
    unseenThreadContView.setOnClickListener(null);
    unseenThreadContView = null;

    // Done last, so the null check at the top of unbind fails on any later call.
    this.target = null;
  }
}
