/*
 * A FilterButton labelled from the my-device string resource. A click starts MyDeviceActivity for
 * a result with request code 2, and buttonColor recolours its card background while setting the
 * text to the theme's dark text colour.
 */
package com.valvidex.labs.one.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.search.ui.MyDeviceActivity;
import com.valvidex.labs.views.FilterButton;

/**
 * Button that opens the {@link MyDeviceActivity}
 */
public class MyDeviceButton extends FilterButton {

    public MyDeviceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDeviceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        updateButton(mContext.getString(R.string.my_device_jump_button));
    }

    public void buttonColor(int buttonBGColor) {
        buttonCont.setCardBackgroundColor(buttonBGColor);
        buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
    }

    @Override
    public void buttonClicked() {
        // The context is cast to Activity, so the button must be inflated with an Activity
        // context; that activity's onActivityResult receives request code 2.
        Intent my_device_intent = new Intent(mContext, MyDeviceActivity.class);
        ((Activity) mContext).startActivityForResult(my_device_intent, 2);
    }
}
