package com.valvidex.labs.one.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout with no behaviour of its own; both constructors only forward to the
 * superclass.
 */
public class PostAdView extends LinearLayout {

    public PostAdView(Context context) {
        super(context);
    }

    public PostAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
