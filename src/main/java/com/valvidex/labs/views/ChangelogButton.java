/*
 * Provides a filter button that posts a ShowChangelogDialog event on the app event bus when
 * clicked. buttonColor paints the card with the given colour and sets the text to the theme's dark
 * text colour.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.ShowChangelogDialog;

public class ChangelogButton extends FilterButton{

    public ChangelogButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangelogButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void buttonColor(int color) {
        buttonCont.setCardBackgroundColor(color);
        buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
    }

    public void buttonClicked() {
        Hub.getEventBus().post(new ShowChangelogDialog());
    }
}
