/*
 * A filter button whose click posts a ShowReleaseChanDialog event to the shared event bus instead
 * of acting itself. buttonColor paints its card with the given color and its label with the
 * theme's dark text color.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.ShowReleaseChanDialog;

public class ReleaseChannelButton extends FilterButton {

    public ReleaseChannelButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReleaseChannelButton(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public void buttonColor(int color) {
        buttonCont.setCardBackgroundColor(color);
        buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
    }

    @Override
    public void buttonClicked() {
        Hub.getEventBus().post(new ShowReleaseChanDialog());
    }
}
