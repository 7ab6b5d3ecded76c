/*
 * Binds the views of a ThreadSearchAdapter row to the holder's fields and clears them again. The
 * constructor looks each view up by id in the row's view. Optional lookups leave a field null when
 * that layout lacks the view, so header, item and footer rows can share one holder type. unbind
 * may run only once, because a second call finds target already null and throws.
 */
package com.valvidex.labs.search.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class ThreadSearchAdapter$ViewHolder_ViewBinding<T extends ThreadSearchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ThreadSearchAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemText = Utils.findOptionalViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
    target.postTitle = Utils.findOptionalViewAsType(source, R.id.post_title, "field 'postTitle'", TextView.class);
    target.posterUserName = Utils.findOptionalViewAsType(source, R.id.poster_user_name, "field 'posterUserName'", TextView.class);
    target.lastPostTime = Utils.findOptionalViewAsType(source, R.id.last_post, "field 'lastPostTime'", TextView.class);
    target.resultPosition = Utils.findOptionalViewAsType(source, R.id.result_position, "field 'resultPosition'", TextView.class);
    // Looked up with no type check, so this stays null for rows whose layout has no inner
    // container.
    target.innerCont = source.findViewById(R.id.inner_cont);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemText = null;
    target.postTitle = null;
    target.posterUserName = null;
    target.lastPostTime = null;
    target.resultPosition = null;
    target.innerCont = null;

    // Clearing target is what makes a repeated unbind fail instead of silently nulling fields
    // again.
    this.target = null;
  }
}
