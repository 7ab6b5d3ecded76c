package com.valvidex.labs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvidex.labs.entities.PaypalPaymentConfirmResponse;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

/**
 * Shows the PayPal page of a pay key (extra "pay_key_url") in a WebView. When PayPal sends the
 * user back to the store's confirmation URL (/payments/pp_confirm/{uuid}) the store is asked
 * whether the payment went through, and the details screen is shown again; its pending payment
 * dialog follows the answer. Back leaves the page without paying.
 */
public class PaypalActivity extends Activity {
    /**
     * Only the path is matched, so a confirmation URL on any host with this path ends the payment
     * page.
     */
    static final String CONFIRM_PATH = "/payments/pp_confirm/";

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().startsWith(CONFIRM_PATH)) {
                    // Only the last path segment is kept, so the request path is CONFIRM_PATH plus
                    // the uuid, and any query or fragment on the URL is dropped.
                    new OttoGsonRequestHelper<>(CONFIRM_PATH + uri.getLastPathSegment(),
                            PaypalPaymentConfirmResponse.class);
                    setResult(RESULT_OK);
                    finish();
                    // Returning true stops the WebView from loading the confirmation page itself.
                    return true;
                }
                return false;
            }
        });

        // After recreation the saved history is restored instead of loading the pay key URL again,
        // which would restart the PayPal flow.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(getIntent().getStringExtra("pay_key_url"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the PayPal pages first and cancels only when no page history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
