/*
 * Connects the crash screen layout to CustomErrorActivity. The constructor looks up four required
 * views into the activity's fields. It then attaches debounced click listeners to four other
 * views, which call the activity's link, download, chat and share methods. unbind reverses each
 * step by clearing fields and listeners, and it may run only once because the target is nulled at
 * its end.
 */
package com.valvidex.labs;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class CustomErrorActivity_ViewBinding<T extends CustomErrorActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listener; the three view fields below follow the same
   * pattern.
   */
  private View view2131296660;

  private View view2131296510;

  private View view2131296977;

  private View view2131296925;

  public CustomErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.restartButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.restart_button, "field 'restartButton'", AppCompatButton.class);
    target.errorTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
    target.errorSubTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.error_subtitle, "field 'errorSubTitle'", TextView.class);
    target.errorText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    // Views bound to methods use findRequiredView, since only a plain View is needed to attach a
    // listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.load_thread, "method 'loadThreadClick'");
    view2131296660 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so each tap burst calls the
    // activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadThreadClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.download_apk, "method 'downloadApk'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadApk();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.telegram_group, "method 'launchTelegram'");
    view2131296977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchTelegram();
      }
    });
    // The share button only opens the confirmation dialog; sharing happens after the user
    // confirms.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.share_stacktrace_button, "method 'confirmShare'");
    view2131296925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmShare();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.restartButton = null;
    target.errorTitle = null;
    target.errorSubTitle = null;
    target.errorText = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
    view2131296925.setOnClickListener(null);
    view2131296925 = null;

    this.target = null;
  }
}
