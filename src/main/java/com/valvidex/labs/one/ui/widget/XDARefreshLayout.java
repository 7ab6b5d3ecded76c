package com.valvidex.labs.one.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;

/**
 * <code>SwipeRefreshLayout</code> created to be styled according to the XDA theme
 */
public class XDARefreshLayout extends SwipeRefreshLayout {

    /**
     * Kept so setXDAColourScheme can resolve theme attributes.
     */
    Context mContext;

    public XDARefreshLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public XDARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Sets the progress colours and sets the progress indicator background
     * to the current theme's raised BG
     */
    public void setXDAColourScheme() {
        // The constructors don't apply this scheme; it takes effect only after setXDAColourScheme
        // is called. The spinner cycles these four colours in this order.
        setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        // The indicator background comes from the current theme's raisedBg attribute.
        setProgressBackgroundColorSchemeColor(Utils.getAttrColor(mContext, R.attr.raisedBg));
    }
}
