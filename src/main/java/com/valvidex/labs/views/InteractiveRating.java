/*
 * A row of five star images that can be tapped. initClick gives each of the first five children a
 * listener that records its 1-based position and redraws the stars up to it as filled and the rest
 * as empty. On the first tap, if a review view was set, the listener slides the row up inside the
 * enclosing ReviewModal and pins it there with a top margin. It then reveals the review view with
 * a slide-in and finally shows the modal's delete and save buttons. setSelectedRating replays a
 * tap.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;

import trikita.log.Log;

/**
 * Custom {@link LinearLayout}
 * <p/>
 * Create an 5 ImageViews to simulate a rating bar
 */
public class InteractiveRating extends RatingLinearLayout {

  /**
   * Review view revealed below the stars after the first rating; while null, taps only redraw the
   * stars.
   */
  View mBrotherView;
  /**
   * Makes the reveal sequence run at most once per instance.
   */
  boolean mBrotherShown;

  public InteractiveRating(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * 0 until a star is tapped or set, then 1 to 5.
   */
  int mSelectedRating;

  @Override
  public void init(Context context) {
    // The stars are drawn at once rather than deferred to a later main-thread callback.
    setSyncStars(true);
    super.init(context);
  }

  public void initClick() {
    // Children 0 to 4 must be ImageViews, or the cast throws.
    for (int i = 0; i < 5; i++) {
      ImageView iv = (ImageView) getChildAt(i);
      // Positions are 1-based: the third star, at i = 2, rates 3.
      final int position = i + 1;
      addOnClick(iv, position);
    }
  }

  private void addOnClick(ImageView view, final int position) {

    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        mSelectedRating = position;
        final LinearLayout parent = (LinearLayout) v.getParent();
        for (int i = 0; i < 5; i++) {
          ImageView iv = (ImageView) parent.getChildAt(i);
          // For position 3, indices 0 to 2 get the filled star and 3 to 4 the empty one.
          int draw = i < position ? R.drawable.ic_action_star_10 : R.drawable.ic_action_star_0;
          // mutate gives this drawable its own state, so tinting it does not change other
          // drawables loaded from the same resource.
          Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, draw)).mutate();
          if (Hub.isDark) {
            Utils.getTintedDrawable(d, Utils.getColor(mContext, R.color.primary_dark));
          }
          iv.setImageDrawable(d);
        }
        if (mBrotherView != null && !mBrotherShown) {
          mBrotherShown = true;
          // The star row must sit two levels below a ReviewModal, or this cast throws.
          final ReviewModal container = (ReviewModal) parent.getParent().getParent();
          final int topDifference = container.calculateTopDiff();
          final int topPosition = container.calculateTopPos();
          // A TranslateAnimation only moves where the row is drawn, not its layout, so the end
          // listener sets a top margin to keep it at its new place.
          TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -topDifference);
          anim.setDuration(400);
          anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
              lp.topMargin = topPosition;
              parent.setLayoutParams(lp);
              // Gives the review view at least five star-row heights of space.
              mBrotherView.setMinimumHeight(parent.getMeasuredHeight() * 5);
              mBrotherView.setVisibility(View.VISIBLE);
              TranslateAnimation resetAnim = new TranslateAnimation(0, 0, 0, 0);
              resetAnim.setDuration(1);
              parent.startAnimation(resetAnim);
              Log.d("container Height==%d", container.getMeasuredHeight());
              // Starts the review view a full container height below its place, e.g. 800 px down
              // for an 800 px container, and slides it up to rest.
              TranslateAnimation anim = new TranslateAnimation(0, 0, container.getMeasuredHeight(), 0);
              anim.setDuration(200);
              anim.setInterpolator(new DecelerateInterpolator());
              anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                  // The buttons appear only after the review view has slid in.
                  container.showDeleteButton();
                  container.showSaveButton();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
              });
              mBrotherView.startAnimation(anim);
            }
          });
          parent.startAnimation(anim);
        }
      }
    });
  }

  public int getSelectedRating() {
    return mSelectedRating;
  }

  /**
   * score must be 1 to 5, mapping to child score - 1, and initClick must already have run so the
   * star has a listener to replay.
   */
  public void setSelectedRating(int score) {
    // Assuming its just based on index
    getChildAt(score - 1).callOnClick();
  }

  /**
   * Must be set before the first tap for the reveal to run.
   */
  public void setReviewView(View v) {
    mBrotherView = v;
  }
}
