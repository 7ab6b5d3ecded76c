/*
 * Consumes the system window insets and paints mInsetForeground over the four inset strips after
 * the children have drawn. The constructors turn drawing off; fitSystemWindows stores a copy of
 * the insets, turns drawing on only when they are non-empty and requests a redraw; draw then
 * paints the top, bottom, left and right strips through drawScrim.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that takes the system window insets (status and navigation bars) and draws a scrim
 * over them, so content laid out behind the bars stays readable.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    Drawable mInsetForeground = new ColorDrawable(0x44000000);
    Rect mInsets;
    Rect mTempRect = new Rect();

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied so the stored insets do not change with the passed Rect.
        mInsets = new Rect(insets);
        setWillNotDraw(mInsets.isEmpty());
        postInvalidate();
        // The insets are consumed here; the children lay out behind the scrim.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mInsets == null) return;
        int width = getWidth();
        int height = getHeight();
        int sc = canvas.save();
        // Shifting by the scroll offset keeps the strips on the visible edges when the content is
        // scrolled.
        canvas.translate(getScrollX(), getScrollY());

        mTempRect.set(0, 0, width, mInsets.top);
        drawScrim(canvas);
        mTempRect.set(0, height - mInsets.bottom, width, height);
        drawScrim(canvas);
        // Side strips run between the top and bottom strips, so corners are painted once; with
        // height 1920, top 63 and bottom 126 they span 63 to 1794.
        mTempRect.set(0, mInsets.top, mInsets.left, height - mInsets.bottom);
        drawScrim(canvas);
        mTempRect.set(width - mInsets.right, mInsets.top, width, height - mInsets.bottom);
        drawScrim(canvas);

        canvas.restoreToCount(sc);
    }

    private void drawScrim(Canvas canvas) {
        // A zero inset gives an empty strip, which is skipped.
        if (mTempRect.isEmpty()) return;
        mInsetForeground.setBounds(mTempRect);
        mInsetForeground.draw(canvas);
    }
}
