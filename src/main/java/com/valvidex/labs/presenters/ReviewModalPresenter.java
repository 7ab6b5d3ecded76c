/*
 * Drives the review modal. Bus events open it from a tapped point and fill it with the user's
 * existing rating, and its buttons send or delete that rating on the server. The view is reached
 * only through the IReviewModal given to setViewListener, so that must happen before any event or
 * click arrives. Saving and deleting each post a MyRating on the bus for other subscribers, then
 * close the modal through onBackPressed at the stored mX, mY.
 */
package com.valvidex.labs.presenters;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.SharedPrefsHelper;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.AddRating;
import com.valvidex.labs.entities.MyRating;
import com.valvidex.labs.entities.Rating;
import com.valvidex.labs.entities.ReviewResponse;
import com.valvidex.labs.interfaces.IReviewModal;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.util.HashMap;

public class ReviewModalPresenter extends BasePresenter implements View.OnClickListener {

    Rating savedRating;
    IReviewModal reviewModalListener;
    Context mContext;
    int mX;
    int mY;
    /**
     * Guards the one-time colour and ripple setup, so repeated AddRating events only re-run the
     * reveal.
     */
    boolean modalSetup;
    int accentColor;

    public ReviewModalPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Subscribe
    public void onAddRatingReceived(AddRating addRating) {
        // Colour and ripples come from the first AddRating only; later events keep that accent
        // even if theirs differs.
        if (!modalSetup) {
            accentColor = addRating.getColor();
            reviewModalListener.setRevealColor(accentColor);
            reviewModalListener.addRipples(Utils.getAttrColor(mContext, R.attr.reviewButtonBg),
                    R.color.white);
            modalSetup = true;
        }
        // Kept so that onBackPressed closes toward the same point the modal opened from.
        mX = addRating.getX();
        mY = addRating.getY();
        reviewModalListener.createCircularReveal(mX, mY);
    }

    @Subscribe
    public void onExistingReview(MyRating myRating) {
        // The form is filled only while savedRating is null, and a deleted marker leaves it null.
        if (savedRating == null) {
            if (!myRating.isDeleted()) {
                savedRating = myRating.getRating();
                reviewModalListener.setRating(savedRating.review, savedRating.score);
            }
        }
    }

    public void onSaveButtonPressed() {
        int rating = reviewModalListener.getRating();
        String reviewBody = reviewModalListener.getReview();
        Rating newRating = new Rating();
        SharedPrefsHelper sh = Hub.getSharedPrefsHelper();
        newRating.avatar_url = sh.getPref("avatar_url");
        newRating.username = sh.getPref("username");
        newRating.review = reviewBody;
        newRating.score = rating;
        newRating.uuid = Hub.mItem.uuid;
        // Integer.parseInt throws NumberFormatException on a non-numeric buildId, before any event
        // is posted or request built.
        newRating.build_id = Integer.parseInt(Hub.mItem.buildId);
        MyRating myRating = new MyRating(newRating);
        // Posted without waiting for the server reply, so listeners switch to the new rating at
        // once.
        Hub.getEventBus().post(myRating);
        String buildId = Hub.mItem.buildId;
        HashMap<String, String> headers = new HashMap<>();
        // Review text and score travel as the request's form parameters (the helper's params).
        headers.put("review", reviewBody);
        headers.put("score", String.valueOf(rating));
        // Same endpoint the delete uses, built from the item's ratings path and build id, for
        // example "/api/1/" + ratingsUrl() + "/42".
        new OttoGsonRequestHelper<>(
                "/api/1/" + Hub.mItem.ratingsUrl() + "/" + buildId,
                ReviewResponse.class,
                Request.Method.POST,
                headers
        );
        onBackPressed();
        reviewModalListener.showDeleteButton();
    }

    public void onDeleteButtonPressed() {
        String buildId = Hub.mItem.buildId;
        HashMap<String, String> headers = new HashMap<>();
        new OttoGsonRequestHelper<>(
                "/api/1/" + Hub.mItem.ratingsUrl() + "/" + buildId,
                ReviewResponse.class,
                Request.Method.DELETE,
                headers
        );
        // Clearing lets onExistingReview accept a later rating again and makes isReviewSaved
        // return false.
        savedRating = null;
        // A MyRating with no rating is what ReviewsPresenter.addMyReview reads as no review,
        // switching its button back to add.
        MyRating myRating = new MyRating();
        myRating.setDeleted();
        Hub.getEventBus().post(myRating);
        onBackPressed();
        reviewModalListener.hideDeleteButton();
    }

    public void onBackPressed() {
        reviewModalListener.closeKeyboard();
        reviewModalListener.createCircularReveal(mX, mY, true);
    }

    public void setViewListener(IReviewModal reviewModal) {
        reviewModalListener = reviewModal;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rating_save)
            onSaveButtonPressed();
        else if (v.getId() == R.id.rating_delete)
            reviewModalListener.confirmDeletion(accentColor);
    }

    public boolean isReviewSaved() {
        return savedRating != null;
    }
}
