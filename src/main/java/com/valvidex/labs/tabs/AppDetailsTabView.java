/*
 * A frame holding one app-details page. The positioned constructor inflates the layout at that
 * index of Constants.APP_DETAILS_TAB_LAYOUTS into itself and lays the bottom_shadow drawable over
 * it as a foreground.
 */
package com.valvidex.labs.tabs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.valvidex.labs.Constants;
import com.valvidex.labs.R;

public class AppDetailsTabView extends FrameLayout {
    
    Context mContext;
    
    public AppDetailsTabView(Context context) {
        super(context);
    }

    public AppDetailsTabView(Context context, int position) {
        super(context);
        mContext = context; 
        init(position);
    }
    
    public void init(int position) {
        inflate(mContext, Constants.APP_DETAILS_TAB_LAYOUTS[position], this);
        setForeground(ContextCompat.getDrawable(mContext, R.drawable.bottom_shadow));
    }

}
