/*
 * Looks up the discover row's icon, summary, title, author, date and container views for a
 * DiscoverAdapter holder, and clears them on unbind. Each lookup is optional: a layout without one
 * of these ids leaves that field null instead of throwing.
 */
package com.valvidex.labs.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valvidex.labs.R;

public class DiscoverAdapter$ViewHolder_ViewBinding<T extends DiscoverAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public DiscoverAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.discoverIcon = Utils.findOptionalViewAsType(source, R.id.discover_icon, "field 'discoverIcon'", RoundedImageView.class);
    target.discoverSummary = Utils.findOptionalViewAsType(source, R.id.discover_summary, "field 'discoverSummary'", TextView.class);
    target.discoverTitle = Utils.findOptionalViewAsType(source, R.id.discover_title, "field 'discoverTitle'", TextView.class);
    target.discoverAuthor = Utils.findOptionalViewAsType(source, R.id.discover_author, "field 'discoverAuthor'", TextView.class);
    target.discoverDate = Utils.findOptionalViewAsType(source, R.id.discover_date, "field 'discoverDate'", TextView.class);
    // innerCont is the view DiscoverAdapter gives its ripple and click listener.
    target.innerCont = Utils.findOptionalViewAsType(source, R.id.inner_cont, "field 'innerCont'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.discoverIcon = null;
    target.discoverSummary = null;
    target.discoverTitle = null;
    target.discoverAuthor = null;
    target.discoverDate = null;
    target.innerCont = null;

    this.target = null;
  }
}
