/*
 * Connects a FilterButton to its inflated views. The constructor looks up the label and card by
 * id, and ButterKnife's required lookups throw if either is missing or of the wrong type. It also
 * installs a debouncing click listener on the card that calls clicked. unbind reverses this by
 * clearing both fields, removing the listener and dropping the target.
 */
package com.valvidex.labs.views;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class FilterButton_ViewBinding<T extends FilterButton> implements Unbinder {
  protected T target;

  /**
   * Card view kept so unbind can remove the listener it was given.
   */
  private View view2131296381;

  public FilterButton_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'buttonText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_cont, "field 'buttonCont' and method 'clicked'");
    target.buttonCont = Utils.castView(view, R.id.button_cont, "field 'buttonCont'", CardView.class);
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonText = null;
    target.buttonCont = null;

    view2131296381.setOnClickListener(null);
    view2131296381 = null;

    this.target = null;
  }
}
