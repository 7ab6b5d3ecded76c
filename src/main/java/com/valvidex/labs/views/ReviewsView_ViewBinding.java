/*
 * Wires a ReviewsView's view fields to children of a given root view, and later clears them. The
 * constructor looks up each child by resource id, casts it to the field's type and stores it
 * straight into the target's fields. Unbind nulls those same fields and drops the target, so each
 * binding can be unbound only once.
 */
package com.valvidex.labs.views;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class ReviewsView_ViewBinding<T extends ReviewsView> implements Unbinder {
  protected T target;

  public ReviewsView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing under source or the view
    // found there has another type, so a layout missing any of these nine ids cannot be bound.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.reviews_loading, "field 'progressBar'", ProgressBar.class);
    target.reviewsCont = Utils.findRequiredViewAsType(source, R.id.reviews_cont, "field 'reviewsCont'", Reviews.class);
    target.loadingCont = Utils.findRequiredViewAsType(source, R.id.loading_cont, "field 'loadingCont'", CardView.class);
    target.loadingError = Utils.findRequiredViewAsType(source, R.id.loading_error, "field 'loadingError'", TextView.class);
    target.reviewsAverageTitle = Utils.findRequiredViewAsType(source, R.id.reviews_average_title, "field 'reviewsAverageTitle'", TextView.class);
    target.reviewsTotalRatings = Utils.findRequiredViewAsType(source, R.id.reviews_total_ratings, "field 'reviewsTotalRatings'", TextView.class);
    target.reviewsAverageRating = Utils.findRequiredViewAsType(source, R.id.reviews_average_rating, "field 'reviewsAverageRating'", TextView.class);
    target.reviewsAddRatingButton = Utils.findRequiredViewAsType(source, R.id.reviews_add_rating_button, "field 'reviewsAddRatingButton'", Button.class);
    target.reviewsShadow = Utils.findRequiredViewAsType(source, R.id.reviews_tabs_shadow, "field 'reviewsShadow'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.reviewsCont = null;
    target.loadingCont = null;
    target.loadingError = null;
    target.reviewsAverageTitle = null;
    target.reviewsTotalRatings = null;
    target.reviewsAverageRating = null;
    target.reviewsAddRatingButton = null;
    target.reviewsShadow = null;

    this.target = null;
  }
}
