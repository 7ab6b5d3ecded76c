/*
 * Lays out the reviews screen: average and total ratings, an add-or-edit button, the Reviews list,
 * a loading card and a progress spinner. A ReviewsPresenter is created in the constructor. After
 * binding, it becomes the view listener and the add button's click handler, and it updates the
 * screen through the IReviewsView methods. The presenter's install check runs once after inflation
 * and again on each window focus change, and it drives addRatingButtonVisibility.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.interfaces.IReviewsView;
import com.valvidex.labs.presenters.ReviewsPresenter;

public class ReviewsView extends RelativeLayout implements IReviewsView {
    @BindView(R.id.reviews_total_ratings) TextView reviewsTotalRatings;
    @BindView(R.id.reviews_average_rating) TextView reviewsAverageRating;
    @BindView(R.id.reviews_average_title) TextView reviewsAverageTitle;
    @BindView(R.id.reviews_add_rating_button) Button reviewsAddRatingButton;
    @BindView(R.id.reviews_cont) Reviews reviewsCont;
    @BindView(R.id.reviews_loading) ProgressBar progressBar;
    @BindView(R.id.loading_error) TextView loadingError;
    @BindView(R.id.reviews_tabs_shadow) ImageView reviewsShadow;
    @BindView(R.id.loading_cont) CardView loadingCont;

    ReviewsPresenter presenter;
    Context mContext;

    public ReviewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // The presenter exists before onFinishInflate, which wires it to the bound views.
        presenter = new ReviewsPresenter(context);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(presenter != null) presenter.register();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregister();
    }

    /**
     * This runs on both gaining and losing focus, so the install check is repeated, for example
     * when the user returns from another app.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        presenter.checkAppInstalled();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        presenter.setViewListener(this);

        // The spinner is tinted with the theme's secondary text colour, read as an attribute from
        // the context.
        Utils.colorizeIndeterminateDrawable(progressBar, Utils.getAttrColor(mContext, R.attr.themeTextSecondary));

        reviewsAddRatingButton.setOnClickListener(presenter);

        presenter.checkAppInstalled();
    }

    public void showReviews() {
        reviewsCont.setVisibility(View.VISIBLE);
    }

    public void hideReviews() {
        reviewsCont.setVisibility(View.INVISIBLE);
    }

    public void setAverageRating(String rating) {
        // rating is already a String; with a null value, String.valueOf shows the text "null".
        reviewsAverageRating.setText(String.valueOf(rating));
    }

    public void setTotalRatings(String ratings) {
        reviewsTotalRatings.setText(ratings);
    }

    /**
     * The palette colour tints the title, the add button's ripple and the list adapter's accent,
     * and sets the overscroll glow through the context.
     */
    public void setPaletteColor(int color) {
        reviewsAverageTitle.setTextColor(color);
        Utils.addRippleToView(mContext, reviewsAddRatingButton, color);
        reviewsCont.setAccentColor(color);

        Utils.setOverscrollColor(mContext, color);
    }

    public void updateLoadingCont(String error) {
        // A null error hides the loading card; any other value shows the card with that text. The
        // no-argument overload hides it.
        loadingCont.setVisibility((error == null) ? View.GONE : View.VISIBLE);
        loadingError.setText(error);
    }

    public void updateLoadingCont() {
        updateLoadingCont(null);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void showShadow(boolean show) {
        reviewsShadow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEditButton() {
        reviewsAddRatingButton.setText(mContext.getResources().getString(R.string.review_edit_rating_button));
    }

    public void setAddButton() {
        reviewsAddRatingButton.setText(mContext.getResources().getString(R.string.review_add_rating_button));
    }

    public void addRatingButtonVisibility(boolean installed) {
        // When the app is not installed, INVISIBLE keeps the button's space in the layout, and
        // disabling it stops clicks from reaching the presenter.
        reviewsAddRatingButton.setVisibility(installed ? View.VISIBLE : View.INVISIBLE);
        reviewsAddRatingButton.setEnabled(installed);
        reviewsAddRatingButton.setClickable(installed);
    }
}
