/*
 * Fills its bounds with a rounded rectangle in a colour picked from a ColorStateList by the
 * drawable's state. The paint holds the current colour, so a state change asks for a redraw only
 * when the colour really differs. The paint, rect and radius are package-visible, and the shadow
 * subclass draws with them.
 */
package android.support.v7.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * A card background: a rounded rectangle filled with the colour for the current state.
 */
public class MyRoundRectDrawable extends Drawable {
    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF mRect = new RectF();
    private final ColorStateList mColors;
    final float mRadius;

    public MyRoundRectDrawable(ColorStateList colors, float radius) {
        mColors = colors;
        mRadius = radius;
        // Starts on the default colour, so the first draw has a colour before any state is
        // applied.
        mPaint.setColor(colors.getDefaultColor());
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are copied into the reused RectF on each draw, so drawing follows later setBounds
        // calls without allocating.
        mRect.set(getBounds());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void getOutline(Outline outline) {
        // Outline.setRoundRect exists only from Lollipop, so below that the outline is left as
        // given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) outline.setRoundRect(getBounds(), mRadius);
    }

    @Override
    public boolean isStateful() {
        return mColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = mColors.getColorForState(state, mColors.getDefaultColor());
        // Returning false when the colour is unchanged tells the framework that no redraw is
        // needed; for example, pressed and default both mapping to one colour cause no invalidate.
        if (color == mPaint.getColor()) return false;
        mPaint.setColor(color);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
