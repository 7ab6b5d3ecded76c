/*
 * A WebView subclass that checks after every invalidate whether content has height, and if so
 * notifies its DiscoverContentActivity.
 */
package com.valvidex.labs;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DiscoverWebView extends WebView {

    /**
     * Must be set through setActivity before content draws, since invalidate calls into it.
     */
    DiscoverContentActivity mActivity;

    public DiscoverWebView(Context context) {
        super(context, null);
    }

    public DiscoverWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DiscoverWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A content height of 0 means nothing has rendered yet.
        if( getContentHeight() > 0 )
            mActivity.webViewComplete();
    }

    public void setActivity( final DiscoverContentActivity activity ) {
        this.mActivity = activity;
    }

}
