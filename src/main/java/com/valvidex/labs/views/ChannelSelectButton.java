/*
 * Represents one release-channel choice inside a ReleaseChannelDialog. setup stores the release
 * type and colour and paints the initial state. buttonColor shows a filled card when checked and
 * coloured text on the inverted background when not. A click reports the release type to the
 * dialog passed to setListener.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;

public class ChannelSelectButton extends FilterButton {
    int mColor;
    int mReleaseType;
    ReleaseChannelDialog mRcd;

    public ChannelSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelSelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ReleaseChannelDialog rcd) {
        mRcd = rcd;
    }

    protected void setup(int releaseType, boolean checked, int color) {
        // The colour must be stored before buttonColor runs, because both of its branches read
        // mColor.
        mReleaseType = releaseType;
        mColor = color;
        buttonColor(checked);
    }

    public void buttonColor(boolean checked) {
        if (!checked) {
            buttonCont.setCardBackgroundColor(Utils.getAttrColor(mContext, R.attr.mainGridviewButtonInvertedBg));
            buttonText.setTextColor(mColor);
        } else {
            buttonCont.setCardBackgroundColor(mColor);
            buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
        }
    }

    public void buttonClicked() {
        // setListener must have been called before any click reaches this line.
        mRcd.buttonPressed(mReleaseType);
    }
}
