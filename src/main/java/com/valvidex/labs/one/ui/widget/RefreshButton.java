/*
 * A FilterButton labelled with the force-refresh string that forwards clicks to an optional
 * IRefreshButtonClick listener, always passing true. Callers register the listener through
 * setClickListener; until then, clicks do nothing.
 */
package com.valvidex.labs.one.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.one.interfaces.IRefreshButtonClick;
import com.valvidex.labs.views.FilterButton;

/**
 * {@link com.valvidex.labs.views.FilterButton} that refreshes the current content
 */
public class RefreshButton extends FilterButton {

    /**
     * Null until setClickListener is called, and can be reset to null the same way.
     */
    IRefreshButtonClick listener;

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickListener(IRefreshButtonClick listener) {
        this.listener = listener;
    }

    @Override
    protected void init() {
        super.init();
        updateButton(mContext.getString(R.string.force_refresh));
    }

    /**
     * The background comes from the caller, while the text colour always follows the theme's dark
     * text attribute.
     */
    public void buttonColor(int buttonBGColor) {
        buttonCont.setCardBackgroundColor(buttonBGColor);
        buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
    }

    @Override
    public void buttonClicked() {
        if (listener != null) {
            listener.refreshButtonClicked(true);
        }
    }

}
