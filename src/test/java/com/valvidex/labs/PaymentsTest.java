/*
 * Opens the details screen of the seeded priced item and walks its two payment paths. The Bitcoin
 * test records the topics the app subscribes to on the broker, expects the app to subscribe to the
 * payment address's topic, publishes an unconfirmed status that must change nothing, then has the
 * back end mark the item paid and waits for the floating button to offer download. The PayPal test
 * follows the app into PaypalActivity, feeds its web view the store's confirm address, and checks
 * that on return the item is still priced and a pending dialog offers retry and abort. The
 * button's tag is 2 while the item is priced and 0 once download is offered.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import stubs.Stands;

import static com.valvidex.labs.DownloadTest.click;
import static com.valvidex.labs.DownloadTest.fab;
import static com.valvidex.labs.DownloadTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payments (issue 18): the seed's priced app shows its price; PayPal goes to PayPal and back but
 * the stand-in never confirms it, so the app stays priced; a Bitcoin payment turns into download
 * only when a paid-in-full message arrives on the address's topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class PaymentsTest {
    /** Pixel Weather: 1.99 USD, PayPal and Bitcoin. */
    private static final String UUID = "a1b2c3d4-0002";

    /**
     * Used to read the activities the app starts and the dialog titles it formats.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bitcoinPaidInFullOffersDownload() {
        ActivityController<AppDetailsActivity> screen = DownloadTest.open("Pixel Weather");
        final AppDetailsActivity details = screen.get();
        // Tag 2 is the priced state.
        assertEquals(Integer.valueOf(2), fab(details).getTag());
        assertTrue(((TextView) details.findViewById(R.id.details_fab_price)).getText().toString().contains("1.99"));
        // Broker threads add topics while the test thread reads them, so the list must allow
        // concurrent access.
        final List<String> subscribed = new CopyOnWriteArrayList<>();
        Stands.broker.addInterceptHandler(new AbstractInterceptHandler() {
            public String getID() {
                return "payments-test";
            }

            public void onSubscribe(InterceptSubscribeMessage m) {
                subscribed.add(m.getTopicFilter());
            }

            // Required by the handler type and left empty.
            public void onSessionLoopError(Throwable error) {
            }
        });

        // The floating button of a priced item opens the payment dialog.
        click(fab(details));
        final MaterialDialog pay = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled until the Bitcoin request has been answered.
        assertTrue("the Bitcoin request is answered", until(new Callable<Boolean>() {
            public Boolean call() {
                return pay.getActionButton(DialogAction.POSITIVE).isEnabled();
            }
        }));
        // 1.99 USD at the seed's 40000 USD per BTC
        assertEquals("0.04975 mBTC", DownloadTest.text(pay.getCustomView(), R.id.bitcoin_amount));
        // Bitcoin's positive action starts a wallet intent with a bitcoin URI.
        click(pay.getActionButton(DialogAction.POSITIVE));
        Intent wallet = shadowOf(app).getNextStartedActivity();
        // The URI gives the amount in BTC, 0.00004975 (0.04975 mBTC divided by 1000), and captures
        // the address as group 1.
        Matcher m = Pattern.compile("bitcoin:(\\w+)\\?amount=0.00004975").matcher(wallet.getDataString());
        assertTrue(wallet.getDataString(), m.matches());
        // Payment messages for the address arrive on this topic.
        final String topic = "payments/" + m.group(1);
        assertTrue("subscribed to the address", until(new Callable<Boolean>() {
            public Boolean call() {
                return subscribed.contains(topic);
            }
        }));

        // A status other than paid in full must leave the item priced.
        Stands.publish(topic, "{\"status\":\"unconfirmed\",\"uuid\":\"" + UUID + "\"}");
        // The delivery arrives on other threads, so the test waits in real time before asserting
        // that nothing changed.
        Host.run(1500);
        assertEquals("only paid in full pays", Integer.valueOf(2), fab(details).getTag());

        // The test expects marking the item paid to deliver the paid-in-full message, which
        // switches the button to download.
        Stands.markPaid("alice", UUID);
        assertTrue("the button offers download", until(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(0).equals(fab(details).getTag());
            }
        }));
        // The latest dialog is the paid confirmation.
        assertEquals(app.getString(R.string.payments_dialog_paid_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void payPalUnconfirmedStaysPricedAndOffersRetry() {
        ActivityController<AppDetailsActivity> screen = DownloadTest.open("Pixel Weather");
        AppDetailsActivity details = screen.get();

        click(fab(details));
        MaterialDialog pay = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choosing the PayPal radio switches the dialog's payment method.
        click(pay.getCustomView().findViewById(R.id.paypal_radio));
        click(pay.getActionButton(DialogAction.POSITIVE));
        // A one-element array lets the anonymous Callable hand back the intent it finds.
        final Intent[] started = new Intent[1];
        // The pay key comes from the back end, so PaypalActivity starts only after that answer.
        assertTrue("PayPal opens", until(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        assertEquals(PaypalActivity.class.getName(), started[0].getComponent().getClassName());
        // The page address is built on the back end's URL with a pay key that starts with AP-.
        assertTrue(started[0].getStringExtra("pay_key_url").startsWith(Stands.backend.url() + "/paypal/pay?key=AP-"));

        // PayPal's page sends the user back to the store, which is asked to confirm.
        screen.pause();
        // PaypalActivity is started by hand from the captured intent.
        Activity paypal = Host.start(started[0]);
        // Its content view's first child is taken to be the web view.
        WebView web = (WebView) ((ViewGroup) paypal.findViewById(android.R.id.content)).getChildAt(0);
        // Calls the web view's client directly with the confirm address, as if PayPal's page had
        // redirected there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Stands.backend.url() + "/payments/pp_confirm/" + UUID);
        assertTrue(paypal.isFinishing());
        // Lets the confirm request run before the details screen resumes.
        Host.run(1500);
        screen.resume();
        Host.run(500);

        // No confirmation arrived, so the item stays priced.
        assertEquals(Integer.valueOf(2), fab(details).getTag());
        MaterialDialog pending = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.payments_dialog_pip_title), pending.getTitleView().getText().toString());
        assertEquals("Retry", pending.getActionButton(DialogAction.NEGATIVE).getText().toString());
        assertEquals("Abort", pending.getActionButton(DialogAction.NEUTRAL).getText().toString());
        // Retry closes the pending dialog and opens the payment dialog again.
        click(pending.getActionButton(DialogAction.NEGATIVE));
        assertFalse(pending.isShowing());
        // The payment dialog's title is formatted with "app".
        assertEquals(app.getString(R.string.payments_dialog_title, "app"),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}
