/*
 * Binds the payment dialog's layout to a PaymentsDialog. Both radio buttons get debouncing click
 * listeners that call paypalClick() or bitcoinClick(), and the amount labels and containers are
 * stored in the target's fields. unbind() may run once: it nulls those fields, detaches both
 * listeners and drops the target.
 */
package com.valvidex.labs.views;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class PaymentsDialog_ViewBinding<T extends PaymentsDialog> implements Unbinder {
  protected T target;

  /**
   * These two fields are kept only so unbind() can remove the listener set on each radio button.
   */
  private View paypalRadioView;

  private View bitcoinRadioView;

  /**
   * A required id missing from source makes the lookup throw, and the quoted description is used
   * in that error message.
   */
  public PaymentsDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.paypal_radio, "field 'paypalButton' and method 'paypalClick'");
    target.paypalButton = Utils.castView(view, R.id.paypal_radio, "field 'paypalButton'", AppCompatRadioButton.class);
    paypalRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paypalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bitcoin_radio, "field 'bitcoinButton' and method 'bitcoinClick'");
    target.bitcoinButton = Utils.castView(view, R.id.bitcoin_radio, "field 'bitcoinButton'", AppCompatRadioButton.class);
    bitcoinRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bitcoinClick();
      }
    });
    target.bitcoinAmount = Utils.findRequiredViewAsType(source, R.id.bitcoin_amount, "field 'bitcoinAmount'", TextView.class);
    target.paypalAmount = Utils.findRequiredViewAsType(source, R.id.paypal_amount, "field 'paypalAmount'", TextView.class);
    target.bitcoinCont = Utils.findRequiredViewAsType(source, R.id.bitcoin_cont, "field 'bitcoinCont'", LinearLayout.class);
    target.paypalCont = Utils.findRequiredViewAsType(source, R.id.paypal_cont, "field 'paypalCont'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paypalButton = null;
    target.bitcoinButton = null;
    target.bitcoinAmount = null;
    target.paypalAmount = null;
    target.bitcoinCont = null;
    target.paypalCont = null;

    // Detaching the listeners stops the radio buttons from keeping the target alive through the
    // reference each listener captured.
    paypalRadioView.setOnClickListener(null);
    paypalRadioView = null;
    bitcoinRadioView.setOnClickListener(null);
    bitcoinRadioView = null;

    this.target = null;
  }
}
