/*
 * Hosts a review editor: a star rating, a text field in a card, and save and delete buttons. The
 * two-argument constructor inflates add_review into this layout and creates a
 * ReviewModalPresenter. onFinishInflate then binds the children, makes the presenter the click
 * handler for save and delete, and sets up the stars. The presenter calls back through the
 * IReviewModal methods to show or hide buttons, move the stars and run the reveal animation. For
 * vertical placement, computeHeight records the card's height after layout, calculateTopPos
 * centres stars, card and buttons, and calculateTopDiff compares that with the margin last given
 * to setTopSize.
 */
package com.valvidex.labs.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.interfaces.IReviewModal;
import com.valvidex.labs.presenters.ReviewModalPresenter;

import trikita.log.Log;

public class ReviewModal extends RelativeLayout implements IReviewModal {
    /**
     * These fields are filled by ButterKnife.bind in onFinishInflate, so they are null before that
     * call.
     */
    @BindView(R.id.rating_select) InteractiveRating ratingSelect;
    @BindView(R.id.rating_review_edit) MaterialEditText ratingEdit;
    @BindView(R.id.rating_delete) TextView ratingDelete;
    @BindView(R.id.rating_save) TextView ratingSave;
    @BindView(R.id.rating_button_cont) LinearLayout ratingButtonCont;
    @BindView(R.id.rating_review_cont) CardView ratingReviewCont;
    @BindView(R.id.reveal_bg) ImageView revealBg;

    /**
     * A tap anywhere on the review card focuses the text field and raises the keyboard.
     */
    @OnClick(R.id.rating_review_cont) void cardClick() {
        openKeyboard();
    }

    ReviewModalPresenter presenter;
    Context mContext;

    /**
     * mEditHeight is the review card's measured height, set by the one-shot layout listener from
     * computeHeight, and is 0 until the first layout pass. mTopSize is the last top margin applied
     * to the stars.
     */
    int mEditHeight;
    int mTopSize;

    public ReviewModal(Context context) {
        super(context);
    }

    /**
     * This constructor inflates the children in place, so they exist when onFinishInflate binds
     * them.
     */
    public ReviewModal(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        presenter = new ReviewModalPresenter(context);

        LayoutInflater inflater =  LayoutInflater.from(context);
        inflater.inflate(R.layout.add_review, this);
    }

    public int getRating() {
        return ratingSelect.getSelectedRating();
    }

    public String getReview() {
        return ratingEdit.getText().toString();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister on detach, so the presenter is active only
        // while the view is in a window.
        if(presenter != null) presenter.register();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregister();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding has to come first, since every later step in this method uses the bound fields.
        ButterKnife.bind(this);

        presenter.setViewListener(this);

        // Save and delete clicks go to the presenter as its OnClickListener, not to methods on
        // this view.
        ratingSave.setOnClickListener(presenter);
        ratingDelete.setOnClickListener(presenter);

        createStars();
        setCardBg();
    }

    public void onBackPressed() {
        presenter.onBackPressed();
    }

    private void setCardBg() {
        ratingReviewCont.setCardBackgroundColor(Utils.getAttrColor(mContext, R.attr.raisedBg));
    }

    /**
     * Stars are filled in large size and linked to the review card before clicks are enabled. Then
     * the card height is queued for measurement after layout.
     */
    private void createStars() {
        ratingSelect.fillLarge();
        ratingSelect.setReviewView(ratingReviewCont);
        ratingSelect.initClick();

        computeHeight();
    }

    /**
     * Besides moving the stars, this records the margin so calculateTopDiff can later compare it
     * with the centred position.
     */
    private void positionRating(int topSize) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ratingSelect.getLayoutParams();
        lp.topMargin = topSize;
        ratingSelect.setLayoutParams(lp);

        mTopSize = topSize;
    }

    public void setRevealColor(int color) {
        // MULTIPLY tints the drawable's own colours by the given colour rather than replacing
        // them.
        revealBg.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void addRipples(int color, int accentColor) {
        Utils.addRippleToView(mContext, ratingSave, color, accentColor);
        Utils.addRippleToView(mContext, ratingDelete, color, accentColor);
    }

    public void openKeyboard() {
        Utils.openKeyboard(mContext, ratingEdit);
    }

    public void closeKeyboard() {
        Utils.closeKeyboard(mContext, ratingEdit);
    }

    /**
     * On Lollipop and later, a circle centred at x,y grows from 0 to the measured width, or
     * shrinks back when reversed. For example, a width of 1080 gives a radius from 0 to 1080, or
     * from 1080 to 0, after which the end listener hides the view. Older versions use a fade-in or
     * fade-out animation instead.
     */
    public void createCircularReveal(int x, int y, final boolean reversed) {
        Animator anim = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int radius = getMeasuredWidth();

            int startRadius = 0;
            int endRadius = 0;

            if(reversed) {
                startRadius = radius;
            } else {
                endRadius = radius;
            }

            anim = ViewAnimationUtils.createCircularReveal(this, x, y, startRadius, endRadius);

            final ReviewModal modal = this;

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(reversed) {
                        modal.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, reversed ? R.anim.fade_out : R.anim.fade_in);
            startAnimation(fadeAnimation);
        }

        // The view is made visible and brought to the front even when reversed, so a shrinking
        // reveal is drawn above its siblings.
        setVisibility(View.VISIBLE);
        bringToFront();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The animator is started only after the visibility change, because the reveal needs
            // the view to be shown first.
            anim.start();
        } else {
            if(reversed) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    public void createCircularReveal(int x, int y) {
        createCircularReveal(x, y, false);
    }

    public void setRating(String review, int rating) {
        ratingSelect.setSelectedRating(rating);
        ratingEdit.setText(review);
    }

    public void showDeleteButton() {
        // The delete button appears only when the presenter reports a review that is already
        // saved; otherwise this call does nothing.
        if(presenter.isReviewSaved()) {
            ratingDelete.setVisibility(View.VISIBLE);
        }
    }

    public void hideDeleteButton() {
        ratingDelete.setVisibility(View.GONE);
    }

    public void showSaveButton() {
        ratingSave.setVisibility(View.VISIBLE);
    }

    /**
     * Only the positive button has a callback, so deletion happens only when the user agrees. All
     * three dialog colours use the given accent.
     */
    public void confirmDeletion(int accentColor) {
        new MaterialDialog.Builder(mContext)
            .title(R.string.reviews_delete_dialog_title)
            .content(R.string.reviews_delete_dialog_content)
            .positiveText(R.string.reviews_delete_dialog_agree)
            .negativeText(R.string.reviews_delete_dialog_disagree)
            .titleColor(accentColor)
            .positiveColor(accentColor)
            .negativeColor(accentColor)
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    presenter.onDeleteButtonPressed();
                }
            })
            .show();
    }

    public int calculateTopPos() {
        // Measuring with 0, which is an UNSPECIFIED spec, gives each view its natural size. The
        // card height comes from mEditHeight, and the stars use their last measured height.
        ratingEdit.measure(0, 0);
        ratingButtonCont.measure(0, 0);

        int starsHeight = ratingSelect.getMeasuredHeight();
        int buttonHeight = ratingButtonCont.getMeasuredHeight();

        // Example: with a view height of 1600, stars 200, card 600 and buttons 150, the total is
        // 950 and diff is 650, so the stars' top is 325. If the content is taller than the view,
        // the result is 0.
        int totalEdit = starsHeight + mEditHeight + buttonHeight;
        int diff = getMeasuredHeight() - totalEdit;

        Log.d("stars: %s | edit height: %s | button height: %s | diff: %s", starsHeight, mEditHeight, buttonHeight, diff);

        if(diff > 0) {
            return diff / 2;
        }

        return 0;
    }

    public int calculateTopDiff() {
        // This is how far the stars sit below the centred position, clamped at 0. For example, an
        // mTopSize of 500 and a centred top of 325 give 175.
        int diff = mTopSize - calculateTopPos();
        return (diff > 0) ? diff : 0;
    }

    public void setTopSize(int topSize) {
        positionRating(topSize);
    }

    public void computeHeight() {
        ViewTreeObserver viewTreeObserver = ratingReviewCont.getViewTreeObserver();
        // The listener removes itself on its first call so the height is captured once. The
        // removal method was renamed at Jelly Bean, hence the version check.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ratingReviewCont.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    ratingReviewCont.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                setEditHeight(ratingReviewCont.getMeasuredHeight());
            }
        });
    }

    public void setEditHeight(int height) {
        mEditHeight = height;
    }
}
