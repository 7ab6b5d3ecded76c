/*
 * Feeds the details screen's review list from the event bus. ReviewsSuccess, VolleyRequestFailed
 * and MyRating reach it only between register and unregister, so register must come before results
 * arrive. A received list is rebuilt with the row whose userid matches the stored "userid" pref
 * moved to the front. A StopReviewsProgressBarRequest is then posted, carrying an empty-list
 * message or none. MyRating events, including the one this class posts, replace the user's row,
 * and scrollChanged posts RatingListScroll only when the at-top state flips.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.AppRating;
import com.valvidex.labs.entities.MyRating;
import com.valvidex.labs.entities.Rating;
import com.valvidex.labs.entities.RatingListScroll;
import com.valvidex.labs.entities.StopReviewsProgressBarRequest;
import com.valvidex.labs.interfaces.IReviewsRecyclerView;
import com.valvidex.labs.messages.ReviewsSuccess;
import com.valvidex.labs.messages.VolleyRequestFailed;
import com.valvidex.labs.views.RatingLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the reviews of the item on the details screen. The user's own review is put first and
 * posted as MyRating, so the add button and the review modal know about it.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
    Context mContext;
    boolean mRegistered;
    List<Rating> mRatings = new ArrayList<>();
    IReviewsRecyclerView viewListener;
    LinearLayoutManager mLayoutManager;
    int mAccentColor;
    /**
     * Boxed so null can mean nothing has been posted yet, which makes the first scrollChanged call
     * always post.
     */
    Boolean mScrolled;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView username;
        RatingLinearLayout rating;
        TextView date;
        TextView review;

        ViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.review_row_avatar);
            username = (TextView) v.findViewById(R.id.review_row_username);
            rating = (RatingLinearLayout) v.findViewById(R.id.review_row_rating);
            date = (TextView) v.findViewById(R.id.review_row_date);
            review = (TextView) v.findViewById(R.id.review_row_text);
        }
    }

    public ReviewsAdapter(Context context) {
        mContext = context;
    }

    public void register() {
        // The flag stops a second register call from subscribing twice.
        if (!mRegistered) {
            Hub.getEventBus().register(this);
            mRegistered = true;
        }
    }

    public void unregister() {
        // Bus exceptions are swallowed and the flag is cleared either way, so repeated unregister
        // calls have no effect.
        try {
            if (mRegistered)
                Hub.getEventBus().unregister(this);
        } catch (Exception e) {}
        mRegistered = false;
    }

    public void setViewListener(IReviewsRecyclerView listener) {
        viewListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager llm) {
        mLayoutManager = llm;
    }

    public void setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        notifyDataSetChanged();
    }

    /**
     * Tells the reviews view whether the list is off its top, only when that changes.
     */
    public void scrollChanged(int firstCompletelyVisible) {
        boolean scrolled = firstCompletelyVisible != 0;
        // Example: with mScrolled false, calls with 0 post nothing, and a call with 2 posts
        // RatingListScroll(true) once.
        if (mScrolled == null || mScrolled != scrolled) {
            mScrolled = scrolled;
            Hub.getEventBus().post(new RatingListScroll(scrolled));
        }
    }

    @Subscribe
    public void onReviewsReceived(ReviewsSuccess<AppRating> reviews) {
        // A missing response or results array leaves the list empty, which leads to the no-reviews
        // message below.
        mRatings = new ArrayList<>();
        if (reviews.response != null && reviews.response.results != null)
            mRatings.addAll(Arrays.asList(reviews.response.results));

        // With no stored userid, no row is treated as the user's.
        String userId = Hub.getSharedPrefsHelper().getPref("userid");
        Rating mine = null;
        for (Rating r : mRatings) {
            if (userId != null && userId.equals(r.userid)) {
                mine = r;
                break;
            }
        }
        if (mine != null) {
            // Moves the match to the front: [a, mine, b] becomes [mine, a, b].
            mRatings.remove(mine);
            mRatings.add(0, mine);
        }
        notifyDataSetChanged();

        if (mRatings.isEmpty()) {
            stopProgressBar(mContext.getString(R.string.views_reviews_none));
        } else {
            stopProgressBar(null);
        }
        // Posted last, so subscribers, this adapter's onMyRating included while registered, see
        // the list already in order.
        if (mine != null)
            Hub.getEventBus().post(new MyRating(mine));
    }

    @Subscribe
    public void onReviewsFailed(VolleyRequestFailed failed) {
        // Other request classes post the same failure message, so only the two rating classes stop
        // the bar here.
        if ("AppRating".equals(failed.simpleClass) || "XposedRating".equals(failed.simpleClass))
            stopProgressBar(mContext.getString(R.string.views_reviews_failed));
    }

    /**
     * Keeps the user's own row in step with what the review modal saves or deletes.
     */
    @Subscribe
    public void onMyRating(MyRating myRating) {
        Rating mine = myRating.getRating();
        // Only the first row reporting isMyReview is dropped; if it is the very object just
        // received, the list is current and nothing is redrawn.
        for (int i = 0; i < mRatings.size(); i++) {
            if (mRatings.get(i).isMyReview()) {
                if (mRatings.get(i) == mine) return;
                mRatings.remove(i);
                break;
            }
        }
        // A null rating leaves the old row removed with nothing put in its place.
        if (mine != null)
            mRatings.add(0, mine);
        notifyDataSetChanged();
        stopProgressBar(mRatings.isEmpty() ? mContext.getString(R.string.views_reviews_none) : null);
        // Scrolls up so the user's row, now at index 0, comes into view.
        if (viewListener != null)
            viewListener.scrollToTop();
    }

    private void stopProgressBar(String error) {
        // With a null error the plain request is posted; setError records whether a message came
        // with it.
        StopReviewsProgressBarRequest stop = error == null ?
                new StopReviewsProgressBarRequest() : new StopReviewsProgressBarRequest(error);
        stop.setError(error != null);
        Hub.getEventBus().post(stop);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Rating r = mRatings.get(position);
        holder.username.setText(r.username);
        // 0 means no accent has been set, so the layout's own text colour is left alone.
        if (mAccentColor != 0)
            holder.username.setTextColor(mAccentColor);
        holder.rating.setSyncStars(true);
        holder.rating.fillSmall(String.valueOf(r.score));
        holder.date.setText(r.date);
        holder.review.setText(r.review);
        // Empty or missing review text hides the view, so the row collapses to name, stars and
        // date.
        holder.review.setVisibility(r.review == null || r.review.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty avatar URL shows the default account icon, which is also the placeholder while
        // Picasso loads.
        if (!r.getAvatarUrl().isEmpty())
            Picasso.with(mContext).load(r.getAvatarUrl()).placeholder(R.drawable.one_account_circle)
                    .into(holder.avatar);
        else
            holder.avatar.setImageResource(R.drawable.one_account_circle);
    }

    @Override
    public int getItemCount() {
        return mRatings.size();
    }
}
