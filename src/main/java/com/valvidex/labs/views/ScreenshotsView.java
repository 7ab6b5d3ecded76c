/*
 * Shows a scrollable screenshots area driven by a ScreenshotsPresenter that calls back through
 * IScreenshotsView. The presenter is created in the constructor and receives this view as its
 * listener once inflation has bound the child views. It registers when the view is attached and
 * unregisters when it is detached. Its callbacks can read the measured width, append screenshot
 * rows, show an error in the loading card, or hide both the spinner and the card.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.interfaces.IScreenshotsView;
import com.valvidex.labs.presenters.ScreenshotsPresenter;

public class ScreenshotsView extends NestedScrollView implements IScreenshotsView {
    ProgressBar progressBar;
    RelativeLayout scrollCont;
    CardView loadingCont;
    TextView loadingError;

    ScreenshotsPresenter presenter;
    Context mContext;

    public ScreenshotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        presenter = new ScreenshotsPresenter(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) presenter.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregister();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding fills the view fields, so it must run before the progress bar is tinted and
        // before the presenter can call back into this view.
        ButterKnife.bind(this);

        presenter.setViewListener(this);

        Utils.colorizeIndeterminateDrawable(progressBar, Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
    }

    @Override
    public int getRowWidth() {
        // This returns zero until the view has been measured.
        return getMeasuredWidth();
    }

    @Override
    public void addScreenshots(LinearLayout ll) {
        scrollCont.addView(ll);
    }

    @Override
    public void updateLoadingCont(String error) {
        loadingCont.setVisibility(VISIBLE);
        loadingError.setText(error);
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(GONE);
        loadingCont.setVisibility(GONE);
    }
}
