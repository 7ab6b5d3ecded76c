/*
 * Draws the card's rounded rectangle inset by the maximum shadow size, with four black shadow
 * layers behind it that grow outward and sit half the shadow size lower. Padding reserves the
 * inset so content is not placed over the shadow, and alpha applies to both the card and shadow
 * paints.
 */
package android.support.v7.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A card background for releases without elevation: the rounded rectangle is inset by the
 * shadow size and drawn over fading shadow layers, slightly lower to look lit from above.
 */
public class MyRoundRectDrawableWithShadow extends MyRoundRectDrawable {
    private static final int SHADOW_LAYERS = 4;

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mShadowSize;
    private final float mMaxShadowSize;

    public MyRoundRectDrawableWithShadow(Resources resources, ColorStateList colors, float radius,
                                         float shadowSize, float maxShadowSize) {
        super(colors, radius);
        // Both sizes are clamped to at least 0, and the shadow to no more than the maximum, so the
        // layers stay inside the inset; for example, shadow 12 with maximum 8 draws as 8.
        mMaxShadowSize = Math.max(0, maxShadowSize);
        mShadowSize = Math.min(Math.max(0, shadowSize), mMaxShadowSize);
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int s = (int) Math.ceil(mMaxShadowSize);
        // The bottom gets 1.5 times the maximum because the shadow is shifted down; for example,
        // maximum 4.2 gives 5 on three sides and ceil(6.3) = 7 at the bottom.
        padding.set(s, s, s, (int) Math.ceil(mMaxShadowSize * 1.5f));
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float inset = mMaxShadowSize;
        // Layers run from the largest (i = 4) to the smallest, so smaller, darker layers paint
        // over larger ones; alpha is 0x30 / 4 = 12 times (5 - i), giving 12, 24, 36 and 48.
        for (int i = SHADOW_LAYERS; i > 0; i--) {
            float grow = mShadowSize * i / SHADOW_LAYERS;
            mShadowPaint.setColor(Color.argb(0x30 / SHADOW_LAYERS * (SHADOW_LAYERS - i + 1), 0, 0, 0));
            // Each layer grows by mShadowSize * i / 4 around the inset card, and its corner radius
            // grows by the same amount so the curves stay concentric.
            mRect.set(b.left + inset - grow, b.top + inset - grow + mShadowSize / 2,
                    b.right - inset + grow, b.bottom - inset + grow + mShadowSize / 2);
            canvas.drawRoundRect(mRect, mRadius + grow, mRadius + grow, mShadowPaint);
        }
        // The card is drawn last, on top of every layer, with the parent's state-colour paint.
        mRect.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        mShadowPaint.setAlpha(alpha);
    }
}
