/*
 * Keeps a floating container on screen while an app bar is mostly expanded and plays an exit
 * animation to remove it once the bar scrolls away; CoordinatorLayout attaches the nested Behavior
 * by default. The Behavior reacts only to an AppBarLayout. It caches the bar's first positive
 * height and calls hide once the bar has scrolled up by a quarter of that height, or show
 * otherwise. hide and show share mIsHiding, so a show during the exit animation interrupts it and
 * restores visibility.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.valvidex.labs.R;

@CoordinatorLayout.DefaultBehavior(FabCont.Behavior.class)
public class FabCont extends RelativeLayout {

  /**
   * Always this container; every animation and visibility change goes through it.
   */
  final View mView;

  public FabCont(Context context) {
    super(context);
    mView = this;
  }

  public FabCont(Context context, AttributeSet attrs) {
    super(context, attrs);
    mView = this;
  }

  /**
   * True only between the start and end of the exit animation, so repeated hide calls don't
   * restart it and show can interrupt it.
   */
  private boolean mIsHiding;

  void hide() {
    if (!mIsHiding && mView.getVisibility() == VISIBLE) {
      Animation anim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.fab_out);
      anim.setInterpolator(new FastOutSlowInInterpolator());
      anim.setDuration(200);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          mIsHiding = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mIsHiding = false;
          // Visibility becomes GONE only when the exit animation finishes, so the view stays
          // visible while it plays.
          mView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      mView.startAnimation(anim);
    }
  }

  void show() {
    // Runs when the view is hidden or still mid-hide; the running exit animation is cleared before
    // visibility is restored and the entry animation starts.
    if (mView.getVisibility() != VISIBLE || mIsHiding) {
      mView.clearAnimation();
      mView.setVisibility(View.VISIBLE);
      Animation anim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.fab_in);
      anim.setDuration(200);
      anim.setInterpolator(new FastOutSlowInInterpolator());
      mView.startAnimation(anim);
    }
  }

  public static class Behavior extends CoordinatorLayout.Behavior<FabCont> {

    /**
     * Bar height, captured on the first change where it is positive; -1 until then.
     */
    int depHeight = -1;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FabCont child, View dependency) {
      // Accepting every sibling makes this behavior hear about all of them, and
      // onDependentViewChanged then ignores anything that isn't an AppBarLayout.
      return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FabCont child,
                                          View dependency) {
      if (dependency instanceof AppBarLayout) {
        this.updateFabVisibility(parent, (AppBarLayout) dependency, child);
      }
      // False tells CoordinatorLayout that the child's size and position were not changed here.
      return false;
    }

    private boolean updateFabVisibility(CoordinatorLayout parent,
                                        AppBarLayout dependency,
                                        FabCont child) {
      if (depHeight <= 0 && dependency.getHeight() > 0) {
        depHeight = dependency.getHeight();
      }
      // getTop goes negative as the bar scrolls up: with a height of 200, 200/4 is 50, so a top of
      // -50 hides and -49 shows. While depHeight is still -1, -1/4 truncates to 0, so any top of 0
      // or less hides.
      if (dependency.getTop() * -1 >= depHeight / 4) {
        child.hide();
      }
      else {
        child.show();
      }
      return true;
    }
  }
}
