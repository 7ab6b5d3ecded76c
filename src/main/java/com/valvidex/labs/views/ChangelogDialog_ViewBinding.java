/*
 * Assigns the changelog dialog's two text fields from views found by id in the inflated layout.
 * The lookup fails if either view is missing or has the wrong type. unbind clears both fields
 * again.
 */
package com.valvidex.labs.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class ChangelogDialog_ViewBinding<T extends ChangelogDialog> implements Unbinder {
  protected T target;

  public ChangelogDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.changelogText = Utils.findRequiredViewAsType(source, R.id.changelog_text, "field 'changelogText'", TextView.class);
    target.changelogTextTitle = Utils.findRequiredViewAsType(source, R.id.changelog_text_title, "field 'changelogTextTitle'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.changelogText = null;
    target.changelogTextTitle = null;

    this.target = null;
  }
}
