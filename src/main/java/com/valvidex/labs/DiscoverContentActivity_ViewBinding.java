/*
 * Wires DiscoverContentActivity's layout into its fields. Seven required views are looked up by id
 * and cast to their field types. The forum link view gets a debounced click listener that calls
 * forumLinkClicked. unbind clears all these fields and the listener, and throws if called again
 * after the target is cleared.
 */
package com.valvidex.labs;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class DiscoverContentActivity_ViewBinding<T extends DiscoverContentActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the forum link listener.
   */
  private View view2131296564;

  public DiscoverContentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    // The webview id must inflate as DiscoverWebView, the custom subclass, or the typed lookup
    // fails.
    target.webView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", DiscoverWebView.class);
    target.discoverCont = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.discover_cont, "field 'discoverCont'", LinearLayout.class);
    target.discoverAuthor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.discover_author, "field 'discoverAuthor'", TextView.class);
    target.discoverDate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.discover_date, "field 'discoverDate'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.forum_link, "method 'forumLinkClicked'");
    view2131296564 = view;
    // The debounced listener suppresses rapid repeat taps on the forum link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forumLinkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.header = null;
    target.webView = null;
    target.discoverCont = null;
    target.discoverAuthor = null;
    target.discoverDate = null;

    view2131296564.setOnClickListener(null);
    view2131296564 = null;

    this.target = null;
  }
}
