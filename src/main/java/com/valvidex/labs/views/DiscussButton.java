/*
 * A FilterButton variant whose init inflates a layout that includes a launch icon. A click posts a
 * LaunchForums event carrying the URL last passed to setUrl, or null if setUrl was never called.
 * DetailsView.setColors calls textColor and launchIconColor together to restyle it.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.LaunchForums;

public class DiscussButton extends FilterButton {

    String forumUrl;

    @BindView(R.id.button_launch_img)
    ImageView launchButton;

    public DiscussButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscussButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The background comes from the theme's inverted button attribute, while the passed color goes
     * to the text.
     */
    public void textColor(int color) {
        buttonCont.setCardBackgroundColor(Utils.getAttrColor(mContext,
                R.attr.mainGridviewButtonInvertedBg));
        buttonText.setTextColor(color);
    }

    public void launchIconColor(int color) {
        Utils.getTintedDrawable(launchButton.getDrawable(), color);
    }

    @Override
    public void init() {
        // Inflated without a parent and then added by hand, so ButterKnife binds launchButton from
        // inside this layout.
        View v = inflate(mContext, R.layout.main_gridview_button_discuss, null);

        ButterKnife.bind(this, v);

        addView(v);
    }

    @Override
    public void buttonClicked() {
        Hub.getEventBus().post(new LaunchForums(forumUrl));
    }

    public void setUrl(String url) {
        forumUrl = url;
    }
}
