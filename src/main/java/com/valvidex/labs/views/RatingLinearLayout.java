/*
 * Draws a row of five star images for a numeric rating string, rounded to the nearest half. A fill
 * call stores the rating and picks one of three size presets. It then renders either at once or in
 * a later main-thread callback, depending on syncStars. Rendering normalises and rounds the text,
 * splits it into whole and fractional parts, and asks getStar for each position's full, half or
 * empty icon with its size and margins. The inverted flag, set before filling, tints every star
 * built afterwards.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;

public class RatingLinearLayout extends LinearLayout {

    String mRating;
    ColorFilter mColorFilter;
    Context mContext;
    boolean syncStars;

    boolean mInverted;


    static final int SMALL = 0, MEDIUM = 1, LARGE = 2;

    public RatingLinearLayout(Context context){
        super(context);
        init(context);
    }

    public RatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    private void populateContainer(final int size, String rating) {
        mRating = rating;
        // When syncStars is true the stars are drawn at once on the calling thread; when false
        // the empty task only defers renderStars to a later main-thread callback.
        if(isSyncStars()) {
            renderStars(size);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return null;
                }
                @Override
                protected void onPostExecute(Void v) {
                    renderStars(size);
                }
            }.execute();
        }

    }

    private void renderStars(int size) {
        // Clearing first makes each fill replace the previous five stars instead of adding to
        // them.
        removeAllViews();

        mColorFilter = new ColorMatrixColorFilter(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});

        String[] ratingSplit = getRatingSplit();

        // Holds the position of the half star; 0 never matches a loop index, so with no half
        // nothing is drawn as half.
        int half = 0;
        int whole = Integer.valueOf(ratingSplit[0]);
        if (ratingSplit.length>1) {
            if(addHalf(ratingSplit[1])) {
                half = whole + 1;
            }
        }

        // Star i is full while whole >= i, so for 3.5 (whole 3, half 4) stars 1 to 3 are full, 4
        // is half and 5 is empty; a rating of 5 or more fills all five.
        for (int i = 1; i < 6; i++) {
            boolean whole_star;
            whole_star = !(whole < i);
            ImageView iv = getStar(size, whole_star, i == half);
            addView(iv);
        }
    }

    private String[] getRatingSplit() {
        String[] ratingSplit;

        // Accepts a decimal comma, so "3,5" parses like "3.5".
        String ratingFiltered = mRating.replace(",", ".");

        ratingFiltered = roundToHalf(ratingFiltered);

        // String.valueOf on a double always contains a dot, so a rounded value splits into two
        // parts, such as "4.0" into "4" and "0"; only the "0" fallback yields a single part.
        ratingSplit = ratingFiltered.split("\\.");
        return ratingSplit;
    }

    public void invert() {
        mInverted = true;
    }


    private ImageView getStar(int size, boolean fullStar, boolean isHalf) {
        Resources r = mContext.getResources();

        int[] ivSize = {r.getDimensionPixelSize(R.dimen.rating_small),
                r.getDimensionPixelSize(R.dimen.rating_medium),
                r.getDimensionPixelSize(R.dimen.rating_large)};
        int[] ivSpace = {r.getDimensionPixelSize(R.dimen.rating_small_space),
                r.getDimensionPixelSize(R.dimen.rating_medium_space),
                r.getDimensionPixelSize(R.dimen.rating_large_space)};

        ImageView iv = new ImageView(mContext);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);

        Drawable starType;
        // A full star wins over the half flag, so isHalf only matters for a position that is not
        // full.
        if (fullStar)
            starType = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_action_star_10));
        else
            starType = DrawableCompat.wrap(isHalf ? ContextCompat.getDrawable(mContext, R.drawable.ic_action_star_5) : ContextCompat.getDrawable(mContext, R.drawable.ic_action_star_0));


        if(mInverted) {
            // mutate gives this star its own drawable state, so the tint does not reach other
            // drawables loaded from the same resource.
            starType = starType.mutate();
            Utils.getTintedDrawable(starType, Utils.getColor(mContext, R.color.primary));
        }

        iv.setImageDrawable(starType);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = ivSize[size];
        lp.width = ivSize[size];
        int space = ivSpace[size];
        lp.setMargins(space, 0, space, 0);
        iv.setLayoutParams(lp);
        return iv;
    }

    private boolean addHalf(String half) {
        return half.equals("5");
    }

    public static String roundToHalf(String string) {
        try {
            Double d = Double.valueOf(string);
            // Doubling, rounding to a whole number and halving snaps to steps of 0.5: 3.7 gives
            // 7.4, rounds to 7, then 3.5, while 3.8 gives 7.6, then 8, then 4.0.
            return String.valueOf(((double) Math.round(d * 2) / 2));
        } catch(NumberFormatException e) {

        }

        // Text that does not parse as a number renders as zero stars.
        return "0";
    }

    public void fillSmall(String rating) {
        populateContainer(SMALL, rating);
    }

    public void fillMedium(String rating) {
        populateContainer(MEDIUM, rating);
    }

    public void fillLarge(String rating) {
        populateContainer(LARGE, rating);
    }
    public void fillLarge() {
        // Takes the inversion from the shared dark-theme flag and draws five empty stars, since
        // "0" rounds to "0.0".
        mInverted = Hub.isDark;
        fillLarge("0");
    }
    public boolean isSyncStars() {
        return syncStars;
    }

    public void setSyncStars(boolean syncStars) {
        this.syncStars = syncStars;
    }
}
