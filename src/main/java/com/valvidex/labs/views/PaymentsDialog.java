/*
 * Builds the payment dialog for the item held in Hub.mItem, letting the user choose Bitcoin or
 * PayPal through two radio buttons bound by PaymentsDialog_ViewBinding. The constructor runs
 * init(), which inflates and binds the custom view, wires the button callbacks and sends a PayPal
 * confirm request. show() then keeps the shown dialog in mMd and preselects Bitcoin. buttonClick()
 * is the single place that updates the radios, mChecked and the positive button, and
 * bitcoinLoaded() runs it again once a Bitcoin quote is stored in Hub.mItem.gpr. Hub.mItem must be
 * set before construction because every stage reads it.
 */
package com.valvidex.labs.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.PaymentsPendingBitcoin;
import com.valvidex.labs.entities.PaypalPaymentConfirmResponse;
import com.valvidex.labs.entities.PaypalPaymentRequestResponse;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import trikita.log.Log;

public class PaymentsDialog extends MaterialDialog.Builder {

    /**
     * Payment method codes, stored in mChecked and passed to Hub.addPendingPayment.
     */
    public static final int BITCOIN = 0;
    public static final int PAYPAL = 1;

    Context mContext;
    AppDetailsActivity mActivity;

    int mColor;

    /**
     * The currently selected method, BITCOIN or PAYPAL. Only buttonClick() writes it.
     */
    int mChecked;
    int mTabType;
    /**
     * The dialog returned by show(). It is null until then, so buttonClick() and bitcoinLoaded()
     * need show() to have run first.
     */
    MaterialDialog mMd;
    /**
     * Maps tab types 0 and 1 to title strings. Any other tab type yields null, which is then
     * formatted into the title.
     */
    Map<Integer, String> tabTypeName;

    LinearLayout bitcoinCont;
    LinearLayout paypalCont;

    AppCompatRadioButton paypalButton;
    AppCompatRadioButton bitcoinButton;

    TextView bitcoinAmount;
    TextView paypalAmount;

    void paypalClick() {
        buttonClick(PAYPAL);
    }

    void bitcoinClick() {
        buttonClick(BITCOIN);
    }

    /**
     * Tapping Bitcoin when Hub.mItem.bitcoin is false turns type into PAYPAL, so PayPal is
     * checked, Bitcoin is unchecked and the button reads pay now, enabled. When Bitcoin is allowed
     * but gpr has not arrived, the positive button reads calculating and stays disabled until
     * bitcoinLoaded() calls this again.
     */
    private void buttonClick(int type) {
        if (type == BITCOIN) {

            // If bitcoin isn't available for the item, fall back to paypal
            if (Hub.mItem.bitcoin)
                bitcoinButton.setChecked(true);
            else
                type = PAYPAL;
        }

        paypalButton.setChecked(type == PAYPAL);

        if (type == PAYPAL) {
            bitcoinButton.setChecked(false);
            mMd.setActionButton(DialogAction.POSITIVE, R.string.payments_dialog_pay_now);
            mMd.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        } else {
            int payButton = R.string.payments_dialog_pay_now;
            boolean enableButton = true;

            if (Hub.mItem == null || Hub.mItem.gpr == null) {
                enableButton = false;
                payButton = R.string.payments_dialog_calculating;
            }

            mMd.setActionButton(DialogAction.POSITIVE, payButton);
            mMd.getActionButton(DialogAction.POSITIVE).setEnabled(enableButton);
        }

        mChecked = type;
    }

    public PaymentsDialog(Context context, int tabType, int color) {
        super(context);

        mContext = context;
        // The context must be an AppDetailsActivity or this cast throws ClassCastException.
        // onPositive uses the activity for the current build id.
        mActivity = (AppDetailsActivity) context;
        mColor = color;
        mTabType = tabType;

        tabTypeName = new HashMap<>();

        tabTypeName.put(0, mContext.getString(R.string.payments_dialog_app_title));
        tabTypeName.put(1, mContext.getString(R.string.payments_dialog_xposed_title));

        init();
    }

    @Override
    public MaterialDialog show() {
        // mMd is set before buttonClick() because buttonClick() changes the shown dialog's action
        // button.
        mMd = super.show();

        buttonClick(PaymentsDialog.BITCOIN);

        return mMd;
    }

    public void bitcoinLoaded() {
        if (Hub.mItem == null || Hub.mItem.gpr == null)
            return;

        // The amount is shown in millibitcoin: a priceBtc of 0.0025 is displayed as 2.50000 mBTC.
        bitcoinAmount.setText(String.format("%1.5f mBTC", 1000f * Hub.mItem.gpr.priceBtc));

        // The button is refreshed only while Bitcoin is still selected, so a quote that arrives
        // after the user picked PayPal leaves that choice alone.
        if (mChecked == BITCOIN) {
            buttonClick(PaymentsDialog.BITCOIN);
        }
    }

    private void init() {
        String str = mContext.getString(R.string.payments_dialog_title);
        str = String.format(str, tabTypeName.get(mTabType));

        title(str);
        // buildPayments() binds the radio buttons and amount views, so it must run before the
        // ripple and text calls below use them.
        customView(buildPayments(), true);
        // With auto-dismiss off, the dialog stays open after a button tap. The Bitcoin path and
        // onNegative close it themselves, while the PayPal path leaves it showing with a disabled
        // button.
        autoDismiss(false);

        positiveText(R.string.payments_dialog_calculating);
        negativeText(R.string.payments_dialog_more_info);

        positiveColor(mColor);
        negativeColor(mColor);

        Utils.addRippleToView(mContext, paypalButton, Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        Utils.addRippleToView(mContext, bitcoinButton, Utils.getAttrColor(mContext, R.attr.themeTextSecondary));


        // Formatted with the default locale's currency format; under a US locale, a price of 4.99
        // shows as $4.99 USD.
        String amt = NumberFormat.getCurrencyInstance().format(Hub.mItem.price) + " USD";
        paypalAmount.setText(amt);

        dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the quote means the next dialog starts in the calculating state until a
                // fresh quote is loaded.
                if (Hub.mItem != null)
                    Hub.mItem.gpr = null;
            }
        });

        callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (Hub.mItem == null) {
                    Toast.makeText(mContext, "Payment information not found!  Please retry.", Toast.LENGTH_LONG).show();
                    return;
                }

                int buildID = mActivity.getBuild().build_id;

                // The button is disabled first so a second tap cannot start a second PayPal
                // request.
                if (mChecked == PAYPAL) {
                    mMd.setActionButton(DialogAction.POSITIVE, R.string.payments_dialog_contacting_paypal);
                    mMd.getActionButton(DialogAction.POSITIVE).setEnabled(false);

                    Hub.setPipShown(false);
                    Hub.addPendingPayment(buildID, Hub.mItem.packageName, Hub.mItem.uuid, Hub.mItem.tabType, PAYPAL);

                    String url = "/payments/pp_initiate/" + Hub.mItem.uuid;

                    // Constructing the helper issues the request; the instance itself is not kept.
                    new OttoGsonRequestHelper<>(url, PaypalPaymentRequestResponse.class);
                }

                if (mChecked == BITCOIN) {
                    final String bitcoinAddress = String.format("bitcoin:%s?amount=%s",
                            Hub.mItem.gpr.bitcoinAddress, Utils.parsePrice(Hub.mItem.gpr.priceBtc));

                    Log.d("bitcoin bitcoinAddress [%s]", bitcoinAddress);

                    // startActivity runs before the pending payment is recorded. If no app handles
                    // the bitcoin: URI, the exception skips the recording, the event and the
                    // dismissal, and only the toast appears.
                    try {
                        Intent i = new Intent("android.intent.action.VIEW");

                        i.setData(Uri.parse(bitcoinAddress));
                        mContext.startActivity(i);

                        Hub.setPipShown(false);
                        Hub.addPendingPayment(buildID, Hub.mItem.packageName, Hub.mItem.uuid, Hub.mItem.tabType, BITCOIN);

                        Hub.getEventBus().post(new PaymentsPendingBitcoin(Hub.mItem.gpr.bitcoinAddress, buildID));
                        dialog.dismiss();
                    } catch (ActivityNotFoundException notFound) {
                        Toast.makeText(mContext, mContext.getString(R.string.payments_dialog_no_bitcoin_wallet), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNegative(MaterialDialog md) {
                String url = "https://labs.example";

                // Picks the info page anchor for the selected method. md.cancel() is needed
                // because auto-dismiss is off.
                if (mChecked == BITCOIN)
                    url += "/payments/info#bitcoin";
                else
                    url += "/manage/payments/info#paypal";

                Utils.launchUrl(mContext, url);
                md.cancel();
            }
        });

        // This request is sent every time the dialog is built, whichever button is later tapped.
        String url = "/payments/pp_confirm/" + Hub.mItem.uuid;

        new OttoGsonRequestHelper<>(url, PaypalPaymentConfirmResponse.class);
    }

    private LinearLayout buildPayments() {
        // Inflated with no parent; ButterKnife.bind then fills this builder's view fields from the
        // new layout.
        LinearLayout pl = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.payments_dialog, null);
        ButterKnife.bind(this, pl);

        // Each method's row and amount are hidden when the item does not offer that method.
        bitcoinCont.setVisibility((Hub.mItem.bitcoin ? View.VISIBLE : View.GONE));
        bitcoinAmount.setVisibility((Hub.mItem.bitcoin ? View.VISIBLE : View.GONE));

        paypalCont.setVisibility((Hub.mItem.paypal ? View.VISIBLE : View.GONE));
        paypalAmount.setVisibility((Hub.mItem.paypal ? View.VISIBLE : View.GONE));

        return pl;
    }
}
