/*
 * Provides a filter button that posts a DetailsRetryFetch event on the app event bus when clicked;
 * listeners of that event decide what follows. buttonColor fills the card with the given colour
 * and sets the text to the theme's dark text colour.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.DetailsRetryFetch;

public class DetailsRetryButton extends FilterButton {

    public DetailsRetryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsRetryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void buttonColor(int color) {
        buttonCont.setCardBackgroundColor(color);
        buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
    }

    public void buttonClicked() {
        Hub.getEventBus().post(new DetailsRetryFetch());
    }
}
