/*
 * Binds the views of a release-channel dialog layout to the fields of a ReleaseChannelDialog and
 * wires four click handlers: the stable, beta and alpha headers and the action button. The
 * constructor looks up each view by id beneath the given root and stores it in the dialog. Views
 * that take a click also go into private fields so that unbind can find them again. unbind clears
 * every dialog field, detaches the four listeners and then drops the target, so each instance can
 * be unbound only once.
 */
package com.valvidex.labs.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

/**
 * T lets the same binder serve ReleaseChannelDialog or a subclass while still writing the fields
 * declared on the dialog itself.
 */
public class ReleaseChannelDialog_ViewBinding<T extends ReleaseChannelDialog> implements Unbinder {
  protected T target;

  /**
   * This field and the three below each hold one of the four clickable views, kept only so unbind
   * can remove its listener.
   */
  private View view2131296955;

  private View view2131296361;

  private View view2131296320;

  private View view2131296280;

  /**
   * All lookups search beneath source, so every id used here must exist in the inflated hierarchy
   * passed in.
   */
  public ReleaseChannelDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is absent or the view has the wrong
    // type, so the binder never leaves a field silently null.
    target.alphaButton = Utils.findRequiredViewAsType(source, R.id.alpha_button, "field 'alphaButton'", ChannelSelectButton.class);
    target.betaButton = Utils.findRequiredViewAsType(source, R.id.beta_button, "field 'betaButton'", ChannelSelectButton.class);
    // The releaseButton field is filled from the stable_button id, so a layout change to that id
    // must keep this mapping.
    target.releaseButton = Utils.findRequiredViewAsType(source, R.id.stable_button, "field 'releaseButton'", ChannelSelectButton.class);
    target.stableCont = Utils.findRequiredViewAsType(source, R.id.stable_cont, "field 'stableCont'", LinearLayout.class);
    target.betaCont = Utils.findRequiredViewAsType(source, R.id.beta_cont, "field 'betaCont'", LinearLayout.class);
    target.alphaCont = Utils.findRequiredViewAsType(source, R.id.alpha_cont, "field 'alphaCont'", LinearLayout.class);
    target.stableBuildText = Utils.findRequiredViewAsType(source, R.id.stable_build_text, "field 'stableBuildText'", TextView.class);
    target.betaBuildText = Utils.findRequiredViewAsType(source, R.id.beta_build_text, "field 'betaBuildText'", TextView.class);
    target.alphaBuildText = Utils.findRequiredViewAsType(source, R.id.alpha_build_text, "field 'alphaBuildText'", TextView.class);
    target.stableArrow = Utils.findRequiredViewAsType(source, R.id.stable_arrow, "field 'stableArrow'", ImageView.class);
    target.betaArrow = Utils.findRequiredViewAsType(source, R.id.beta_arrow, "field 'betaArrow'", ImageView.class);
    target.alphaArrow = Utils.findRequiredViewAsType(source, R.id.alpha_arrow, "field 'alphaArrow'", ImageView.class);
    target.stableIcon = Utils.findRequiredViewAsType(source, R.id.stable_icon, "field 'stableIcon'", ImageView.class);
    target.betaIcon = Utils.findRequiredViewAsType(source, R.id.beta_icon, "field 'betaIcon'", ImageView.class);
    target.alphaIcon = Utils.findRequiredViewAsType(source, R.id.alpha_icon, "field 'alphaIcon'", ImageView.class);
    target.stableContent = Utils.findRequiredViewAsType(source, R.id.stable_content_cont, "field 'stableContent'", LinearLayout.class);
    target.betaContent = Utils.findRequiredViewAsType(source, R.id.beta_content_cont, "field 'betaContent'", LinearLayout.class);
    target.alphaContent = Utils.findRequiredViewAsType(source, R.id.alpha_content_cont, "field 'alphaContent'", LinearLayout.class);
    target.stableChangelog = Utils.findRequiredViewAsType(source, R.id.stable_content_changelog, "field 'stableChangelog'", TextView.class);
    target.betaChangelog = Utils.findRequiredViewAsType(source, R.id.beta_content_changelog, "field 'betaChangelog'", TextView.class);
    target.alphaChangelog = Utils.findRequiredViewAsType(source, R.id.alpha_content_changelog, "field 'alphaChangelog'", TextView.class);
    target.stableTitle = Utils.findRequiredViewAsType(source, R.id.stable_title, "field 'stableTitle'", TextView.class);
    target.betaTitle = Utils.findRequiredViewAsType(source, R.id.beta_title, "field 'betaTitle'", TextView.class);
    target.alphaTitle = Utils.findRequiredViewAsType(source, R.id.alpha_title, "field 'alphaTitle'", TextView.class);
    target.buttonCont = Utils.findRequiredViewAsType(source, R.id.button_cont, "field 'buttonCont'", LinearLayout.class);
    // The local view is reused for each clickable lookup, because the same object must go into the
    // dialog field, the private field and the listener registration.
    view = Utils.findRequiredView(source, R.id.stable_header, "field 'stableHeader' and method 'stableHeaderClicked'");
    target.stableHeader = view;
    view2131296955 = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the main thread
    // has re-enabled clicks, so a quick double tap calls stableHeaderClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stableHeaderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.beta_header, "field 'betaHeader' and method 'betaHeaderClicked'");
    target.betaHeader = view;
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.betaHeaderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alpha_header, "field 'alphaHeader' and method 'alphaHeaderClicked'");
    target.alphaHeader = view;
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alphaHeaderClicked();
      }
    });
    // The action button is first found as a plain View so the listener can be attached, and is
    // then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'actionButtonClick'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", TextView.class);
    view2131296280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionButtonClick();
      }
    });
    target.uninstallText = Utils.findRequiredViewAsType(source, R.id.uninstall_text, "field 'uninstallText'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy is read once so the null check and all the clearing below act on the same
    // target.
    T target = this.target;
    // After one unbind, target is null, so a second call fails here instead of touching views that
    // are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.alphaButton = null;
    target.betaButton = null;
    target.releaseButton = null;
    target.stableCont = null;
    target.betaCont = null;
    target.alphaCont = null;
    target.stableBuildText = null;
    target.betaBuildText = null;
    target.alphaBuildText = null;
    target.stableArrow = null;
    target.betaArrow = null;
    target.alphaArrow = null;
    target.stableIcon = null;
    target.betaIcon = null;
    target.alphaIcon = null;
    target.stableContent = null;
    target.betaContent = null;
    target.alphaContent = null;
    target.stableChangelog = null;
    target.betaChangelog = null;
    target.alphaChangelog = null;
    target.stableTitle = null;
    target.betaTitle = null;
    target.alphaTitle = null;
    target.buttonCont = null;
    target.stableHeader = null;
    target.betaHeader = null;
    target.alphaHeader = null;
    target.actionButton = null;
    target.uninstallText = null;

    // Removing each listener drops its anonymous class, which holds the dialog, so the view no
    // longer keeps the dialog reachable.
    view2131296955.setOnClickListener(null);
    view2131296955 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296280.setOnClickListener(null);
    view2131296280 = null;

    // Clearing target last marks this binder as used, which the check at the top of unbind relies
    // on.
    this.target = null;
  }
}
