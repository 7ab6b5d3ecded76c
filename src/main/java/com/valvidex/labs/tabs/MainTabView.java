/*
 * A relative layout holding one main tab. The positioned constructor inflates the layout at that
 * index of Constants.TAB_LAYOUTS into itself, and the one-argument constructor inflates nothing.
 */
package com.valvidex.labs.tabs;

import android.content.Context;
import android.widget.RelativeLayout;

import com.valvidex.labs.Constants;

public class MainTabView extends RelativeLayout {
    
    Context mContext;
    
    public MainTabView(Context context) {
        super(context);
    }

    public MainTabView(Context context, int position) {
        super(context);
        mContext = context; 
        init(position);
    }
    
    public void init(int position) {
        inflate(mContext, Constants.TAB_LAYOUTS[position], this);
    }

}
