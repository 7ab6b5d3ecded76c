/*
 * Connects a FilterTitle to its layout. The constructor finds the title_text view in source and
 * stores it in the target's titleText; unbind() drops that reference and the target. A second
 * unbind() throws, so each binding is cleared once.
 */
package com.valvidex.labs.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

/**
 * Binds FilterTitle's title text from the inflated title layout; unbind() clears it.
 */
public class FilterTitle_ViewBinding<T extends FilterTitle> implements Unbinder {
  protected T target;

  @UiThread
  public FilterTitle_ViewBinding(T target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;

    this.target = null;
  }
}
