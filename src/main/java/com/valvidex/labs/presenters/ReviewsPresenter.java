/*
 * Keeps the reviews tab's header in step with bus events: rating totals and average from app,
 * Xposed or review-response payloads, palette colour, scroll shadow and loading state. A click on
 * the rating button either asks for the login page or posts an AddRating carrying the button's
 * screen point and accent colour, which ReviewModalPresenter uses to open its modal. MyRating
 * events switch the button between add and edit and set mHasRated. That flag gates the
 * review-added analytics and keeps the button visible when the app is not installed. The context
 * must be an AppDetailsActivity because the constructor casts it.
 */
package com.valvidex.labs.presenters;

import android.content.Context;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.AddRating;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.GeneratedPalette;
import com.valvidex.labs.entities.MyRating;
import com.valvidex.labs.entities.RatingListScroll;
import com.valvidex.labs.entities.ReviewResponse;
import com.valvidex.labs.entities.ShowLoginPage;
import com.valvidex.labs.entities.StopReviewsProgressBarRequest;
import com.valvidex.labs.entities.XposedDetails;
import com.valvidex.labs.interfaces.IReviewsView;
import com.valvidex.labs.messages.AppDetailsSuccess;
import com.valvidex.labs.messages.ReviewResponseSuccess;
import com.valvidex.labs.messages.XposedDetailsSuccess;

public class ReviewsPresenter extends BasePresenter implements View.OnClickListener {

    IReviewsView reviewsViewListener;
    int accentColor;
    AppDetailsActivity appDetailsActivity;
    /**
     * Set only by addMyReview: true when the last MyRating carried a rating.
     */
    boolean mHasRated;

    public ReviewsPresenter(Context context) {
        super(context);
        appDetailsActivity = (AppDetailsActivity) context;
    }

    @Override
    public void register() {
        super.register();
        // The activity tracks this presenter under index 2; ScreenshotsPresenter uses 1.
        appDetailsActivity.isRegistered(2, true);
    }

    @Override
    public void unregister() {
        super.unregister();
        appDetailsActivity.isRegistered(2, false);
    }


    @Subscribe
    public void onAppDetailsReceived(AppDetailsSuccess<AppDetails> appDetails) {
        updateRatingStats(appDetails.response.total_ratings, appDetails.response.avg_rating);
    }

    @Subscribe
    public void onXposedDetailsReceived(XposedDetailsSuccess<XposedDetails> xposedDetails) {
        updateRatingStats(xposedDetails.response.total_ratings, xposedDetails.response.avg_rating);
    }

    @Subscribe
    public void onReviewResponseReceived(ReviewResponseSuccess<ReviewResponse> rr) {
        updateRatingStats(rr.response.rating_stats.total_ratings, rr.response.rating_stats.avg_rating);
        // Hub.mItem may be null here, so the analytics event is skipped in that case; a deletion
        // (mHasRated cleared by its MyRating) is no added review.
        if (Hub.mItem != null && mHasRated) EventHelper.ReviewAdded(Hub.mItem.title, Hub.mItem.tabType);
    }

    public void updateRatingStats(int totalRatings, float avgRating) {
        String rating = Utils.getAverageRating(avgRating);
        String ratings = Utils.getTotalRatings(totalRatings);
        // Tested on the formatted count, so when it formats as "0" the average is replaced by the
        // none-found text.
        if (ratings.equals("0")) {
            rating = mContext.getResources().getString(R.string.reviews_none_found_average);
        }
        reviewsViewListener.setAverageRating(rating);
        reviewsViewListener.setTotalRatings(ratings);
    }

    @Subscribe
    public void onGeneratedPalette(GeneratedPalette palette) {
        accentColor = palette.accentColor;
        reviewsViewListener.setPaletteColor(accentColor);
    }

    public void setViewListener(IReviewsView reviewsView) {
        reviewsViewListener = reviewsView;
    }

    @Subscribe
    public void onScrollReceived(RatingListScroll rls) {
        reviewsViewListener.showShadow(rls.isScrolled());
    }

    @Subscribe
    public void onStopReviewsProgressBarResponse(StopReviewsProgressBarRequest srpbr) {
        reviewsViewListener.stopProgressBar();
        // On error the reviews are hidden and the loading container shows the message; otherwise
        // the reviews are shown and the container is reset.
        if (srpbr.isError()) {
            reviewsViewListener.hideReviews();
            reviewsViewListener.updateLoadingCont(srpbr.getErrorMsg());
        } else {
            reviewsViewListener.showReviews();
            reviewsViewListener.updateLoadingCont();
        }
    }

    @Override
    public void onClick(View v) {
        // Logged-out users get the login page and no AddRating is posted.
        if (!Hub.isLoggedIn()) {
            Hub.getEventBus().post(new ShowLoginPage(R.id.login_page));
            return;
        }
        // getLocationOnScreen fills the view's top-left; adding half the width gives the top
        // centre, e.g. x 100 and width 60 give 130.
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        xy[0] += v.getWidth()/2;
        Hub.getEventBus().post(new AddRating(xy[0], xy[1], accentColor));
    }

    @Subscribe
    public void addMyReview(MyRating myRating) {
        if (myRating.getRating() == null) {  //no existing review
            reviewsViewListener.setAddButton();
            mHasRated = false;
        } else {
            reviewsViewListener.setEditButton();
            mHasRated = true;
        }
        checkAppInstalled();
    }

    public void checkAppInstalled() {
        boolean isInstalled = false;
        // The button shows when the app is installed with a matching fingerprint, or when the user
        // has already rated, so an existing review stays editable.
        if (Utils.isAppInstalled(mContext, appDetailsActivity.getAppPackageName(), appDetailsActivity.getFingerprint()) || mHasRated) {
            isInstalled = true;
        }

        reviewsViewListener.addRatingButtonVisibility(isInstalled);
    }
}
