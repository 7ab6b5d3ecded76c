/*
 * Binds LoginModal's view fields to views found by resource id under a source view, and routes
 * clicks on twelve of those views to handler methods on the modal. The constructor does all
 * lookups and listener wiring at once, keeping each clickable view in a private field. unbind()
 * undoes it: it nulls the target's view fields, removes every click listener it set and clears the
 * target. Create it only after the layout holding every id exists, and call unbind() once, since a
 * second call throws.
 */
package com.valvidex.labs.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.valvidex.labs.R;

/**
 * T is bounded by LoginModal, so the same binding also fills the fields of a LoginModal subclass.
 */
public class LoginModal_ViewBinding<T extends LoginModal> implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its sign that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * These twelve fields keep the clickable views themselves, because five of them (the analytics,
   * welcome, login-register, finished, skip, register and splash submits) have no field on target,
   * so unbind() could not reach their listeners any other way.
   */
  private View usernameSubmitView;

  private View loginSubmitView;

  private View loginGoogleView;

  private View registerGoogleView;

  private View playUpdateInfoButtonView;

  private View analyticsPageButtonView;

  private View welcomeSubmitView;

  private View loginRegisterSubmitView;

  private View finishedPageButtonView;

  private View loginSkipView;

  private View registerSubmitView;

  private View playUpdateSplashSubmitView;

  /**
   * source is the root searched for every id; a missing id or a view of the wrong class makes the
   * Utils lookup throw, with the quoted description naming the member.
   */
  @UiThread
  public LoginModal_ViewBinding(final T target, View source) {
    this.target = target;

    target.welcomePage = Utils.findRequiredViewAsType(source, R.id.welcome_page, "field 'welcomePage'", ScrollView.class);
    target.loginPage = Utils.findRequiredViewAsType(source, R.id.login_page, "field 'loginPage'", ScrollView.class);
    target.registerPage = Utils.findRequiredViewAsType(source, R.id.register_page, "field 'registerPage'", ScrollView.class);
    target.usernamePage = Utils.findRequiredViewAsType(source, R.id.username_page, "field 'usernamePage'", RelativeLayout.class);
    target.spinnerPage = Utils.findRequiredViewAsType(source, R.id.spinner_page, "field 'spinnerPage'", RelativeLayout.class);
    target.analyticsPage = Utils.findRequiredViewAsType(source, R.id.analytics_page, "field 'analyticsPage'", ScrollView.class);
    target.finishedPage = Utils.findRequiredViewAsType(source, R.id.finished_page, "field 'finishedPage'", ScrollView.class);
    target.playUpdateSplash = Utils.findRequiredViewAsType(source, R.id.play_update_splash, "field 'playUpdateSplash'", ScrollView.class);
    target.playUpdateInfo = Utils.findRequiredViewAsType(source, R.id.play_update_info, "field 'playUpdateInfo'", ScrollView.class);
    target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'welcomeText'", TextView.class);
    target.playUpdateSplashText = Utils.findRequiredViewAsType(source, R.id.play_update_splash_text, "field 'playUpdateSplashText'", TextView.class);
    target.usernameInput = Utils.findRequiredViewAsType(source, R.id.username_page_input, "field 'usernameInput'", MaterialEditText.class);
    // Shared scratch variable, reassigned before each clickable view is wired.
    View view;
    // Looked up as a plain View first and cast separately, because the untyped view is needed both
    // for the typed target field and for the listener and the private field.
    view = Utils.findRequiredView(source, R.id.username_page_submit, "field 'usernameSubmit' and method 'usernameSubmit'");
    target.usernameSubmit = Utils.castView(view, R.id.username_page_submit, "field 'usernameSubmit'", Button.class);
    usernameSubmitView = view;
    // A debouncing listener drops a second click that lands before clicks are re-enabled, so a
    // quick double tap calls usernameSubmit() once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.usernameSubmit();
      }
    });
    target.loginUsername = Utils.findRequiredViewAsType(source, R.id.login_page_username, "field 'loginUsername'", MaterialEditText.class);
    target.loginPasswd = Utils.findRequiredViewAsType(source, R.id.login_page_passwd, "field 'loginPasswd'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.login_page_submit, "field 'loginSubmit' and method 'loginClicked'");
    target.loginSubmit = Utils.castView(view, R.id.login_page_submit, "field 'loginSubmit'", Button.class);
    loginSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClicked();
      }
    });
    // The Google sign-in control is cast to ImageView, not Button, so the layout must use an
    // ImageView under this id.
    view = Utils.findRequiredView(source, R.id.login_page_login_google, "field 'loginLoginGoogle' and method 'googleLoginClicked'");
    target.loginLoginGoogle = Utils.castView(view, R.id.login_page_login_google, "field 'loginLoginGoogle'", ImageView.class);
    loginGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleLoginClicked();
      }
    });
    target.registerEmail = Utils.findRequiredViewAsType(source, R.id.register_page_email, "field 'registerEmail'", MaterialEditText.class);
    target.registerUsername = Utils.findRequiredViewAsType(source, R.id.register_page_username, "field 'registerUsername'", MaterialEditText.class);
    target.registerPasswd = Utils.findRequiredViewAsType(source, R.id.register_page_passwd, "field 'registerPasswd'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.register_page_google, "field 'registerPageGoogle' and method 'googleRegisterClicked'");
    target.registerPageGoogle = Utils.castView(view, R.id.register_page_google, "field 'registerPageGoogle'", ImageView.class);
    registerGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleRegisterClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'progressBar'", ProgressBar.class);
    target.finishedPageText = Utils.findRequiredViewAsType(source, R.id.finished_page_text, "field 'finishedPageText'", TextView.class);
    target.analyticsPageToggleCheck = Utils.findRequiredViewAsType(source, R.id.analytics_page_toggle_check, "field 'analyticsPageToggleCheck'", AppCompatCheckBox.class);
    // Bound as a plain View with no type check, so any view class under this id is accepted.
    target.testBuildOptInCont = Utils.findRequiredView(source, R.id.finished_page_test_opt_in_cont, "field 'testBuildOptInCont'");
    target.testBuildOptInCheck = Utils.findRequiredViewAsType(source, R.id.finished_page_test_opt_in_check, "field 'testBuildOptInCheck'", AppCompatCheckBox.class);
    target.playUpdateSettingsSecurity = Utils.findRequiredViewAsType(source, R.id.play_update_info_settings_security, "field 'playUpdateSettingsSecurity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_update_info_button, "field 'playUpdateInfoButton' and method 'playUpdateInfoClicked'");
    target.playUpdateInfoButton = Utils.castView(view, R.id.play_update_info_button, "field 'playUpdateInfoButton'", Button.class);
    playUpdateInfoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playUpdateInfoClicked();
      }
    });
    // Bound only for its click; the description starts with "method" because no target field
    // receives this view.
    view = Utils.findRequiredView(source, R.id.analytics_page_button, "method 'analyticsPageButton'");
    analyticsPageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.analyticsPageButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.welcome_page_submit, "method 'welcomeClicked'");
    welcomeSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.welcomeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_page_register_submit, "method 'loginRegisterClicked'");
    loginRegisterSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.finished_page_button, "method 'finishedPageClick'");
    finishedPageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishedPageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_page_skip, "method 'onSkip'");
    loginSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_page_submit, "method 'registerClicked'");
    registerSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_update_splash_page_submit, "method 'playUpdateSplashClicked'");
    playUpdateSplashSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playUpdateSplashClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(): target was nulled at the end of the first call, so this
    // throws rather than dereferencing null listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references lets the target outlive the view tree without holding it.
    target.welcomePage = null;
    target.loginPage = null;
    target.registerPage = null;
    target.usernamePage = null;
    target.spinnerPage = null;
    target.analyticsPage = null;
    target.finishedPage = null;
    target.playUpdateSplash = null;
    target.playUpdateInfo = null;
    target.welcomeText = null;
    target.playUpdateSplashText = null;
    target.usernameInput = null;
    target.usernameSubmit = null;
    target.loginUsername = null;
    target.loginPasswd = null;
    target.loginSubmit = null;
    target.loginLoginGoogle = null;
    target.registerEmail = null;
    target.registerUsername = null;
    target.registerPasswd = null;
    target.registerPageGoogle = null;
    target.progressBar = null;
    target.finishedPageText = null;
    target.analyticsPageToggleCheck = null;
    target.testBuildOptInCont = null;
    target.testBuildOptInCheck = null;
    target.playUpdateSettingsSecurity = null;
    target.playUpdateInfoButton = null;

    // Each listener is an anonymous class that captures target, so leaving it on the view would
    // keep the modal reachable from the view; the private field is then nulled too.
    usernameSubmitView.setOnClickListener(null);
    usernameSubmitView = null;
    loginSubmitView.setOnClickListener(null);
    loginSubmitView = null;
    loginGoogleView.setOnClickListener(null);
    loginGoogleView = null;
    registerGoogleView.setOnClickListener(null);
    registerGoogleView = null;
    playUpdateInfoButtonView.setOnClickListener(null);
    playUpdateInfoButtonView = null;
    analyticsPageButtonView.setOnClickListener(null);
    analyticsPageButtonView = null;
    welcomeSubmitView.setOnClickListener(null);
    welcomeSubmitView = null;
    loginRegisterSubmitView.setOnClickListener(null);
    loginRegisterSubmitView = null;
    finishedPageButtonView.setOnClickListener(null);
    finishedPageButtonView = null;
    loginSkipView.setOnClickListener(null);
    loginSkipView = null;
    registerSubmitView.setOnClickListener(null);
    registerSubmitView = null;
    playUpdateSplashSubmitView.setOnClickListener(null);
    playUpdateSplashSubmitView = null;

    // Cleared last, after all fields and listeners, so the null check above only trips once the
    // whole teardown has run.
    this.target = null;
  }
}
