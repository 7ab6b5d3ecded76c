/*
 * Binds ReviewModal's seven fields to the views beneath source and sends taps on the review card
 * to cardClick. The card is kept in a private field so unbind can detach its listener after
 * clearing the modal's fields. A second unbind throws, because the target is cleared at the end of
 * the first.
 */
package com.valvidex.labs.views;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.valvidex.labs.R;

public class ReviewModal_ViewBinding<T extends ReviewModal> implements Unbinder {
  protected T target;

  /**
   * Holds the review card only so unbind can remove its click listener.
   */
  private View view2131296814;

  public ReviewModal_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ratingSelect = Utils.findRequiredViewAsType(source, R.id.rating_select, "field 'ratingSelect'", InteractiveRating.class);
    target.ratingEdit = Utils.findRequiredViewAsType(source, R.id.rating_review_edit, "field 'ratingEdit'", MaterialEditText.class);
    target.ratingDelete = Utils.findRequiredViewAsType(source, R.id.rating_delete, "field 'ratingDelete'", TextView.class);
    target.ratingSave = Utils.findRequiredViewAsType(source, R.id.rating_save, "field 'ratingSave'", TextView.class);
    target.ratingButtonCont = Utils.findRequiredViewAsType(source, R.id.rating_button_cont, "field 'ratingButtonCont'", LinearLayout.class);
    // The card is found as a plain View for the listener and then cast to CardView for the field,
    // so both refer to the same object.
    view = Utils.findRequiredView(source, R.id.rating_review_cont, "field 'ratingReviewCont' and method 'cardClick'");
    target.ratingReviewCont = Utils.castView(view, R.id.rating_review_cont, "field 'ratingReviewCont'", CardView.class);
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardClick();
      }
    });
    target.revealBg = Utils.findRequiredViewAsType(source, R.id.reveal_bg, "field 'revealBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target has been cleared by an earlier unbind, this rejects the repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ratingSelect = null;
    target.ratingEdit = null;
    target.ratingDelete = null;
    target.ratingSave = null;
    target.ratingButtonCont = null;
    target.ratingReviewCont = null;
    target.revealBg = null;

    view2131296814.setOnClickListener(null);
    view2131296814 = null;

    this.target = null;
  }
}
