/*
 * Keeps the full text a caller set and, at draw time, replaces the shown text with the longest
 * prefix that fits the line limit plus an ellipsis. setText stores the full text and marks it
 * stale, except while the view is setting the cut text itself. onDraw reruns the cut when the text
 * is stale or the width changed. resetText builds trial layouts, sets the result and notifies
 * every listener, whether or not the text was cut.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that cuts its text to its maximum line count, ending it with an ellipsis, and tells its
 * listeners each time it works out whether the text was cut.
 */
public class EllipsizingTextView extends TextView {
    private static final String ELLIPSIS = "\u2026";

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    private boolean isStale;
    /**
     * Set only around resetText's own setText call, so the cut text never replaces fullText.
     */
    private boolean programmaticChange;
    private CharSequence fullText;
    private int lastWidth;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.add(listener);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!programmaticChange) {
            fullText = text;
            isStale = true;
        }
        super.setText(text, type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Skipped while the view has no usable width or no text was set; a new width alone also
        // triggers a cut, since the same text wraps differently.
        if ((isStale || width != lastWidth) && width > 0 && fullText != null) {
            lastWidth = width;
            resetText(width);
        }
        super.onDraw(canvas);
    }

    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    private void resetText(int width) {
        isStale = false;
        int maxLines = getMaxLines();
        CharSequence workingText = fullText;
        boolean ellipsized = false;

        Layout layout = makeLayout(fullText, width);
        // Only a positive line limit is applied; text that lays out within the limit is kept
        // whole.
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            int end = layout.getLineEnd(maxLines - 1);
            CharSequence cut = fullText.subSequence(0, end);
            // Shorten a character at a time until the text and the ellipsis fit.
            while (end > 0 && makeLayout(new SpannableStringBuilder(cut).append(ELLIPSIS), width)
                    .getLineCount() > maxLines) {
                end--;
                cut = fullText.subSequence(0, end);
            }
            while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1))) end--;
            workingText = new SpannableStringBuilder(fullText.subSequence(0, end)).append(ELLIPSIS);
            ellipsized = true;
        }

        // Skipping equal text avoids another setText and the redraw it brings.
        if (!workingText.equals(getText())) {
            programmaticChange = true;
            try {
                setText(workingText);
            } finally {
                programmaticChange = false;
            }
        }
        for (EllipsizeListener listener : ellipsizeListeners) {
            listener.ellipsizeStateChanged(ellipsized);
        }
    }
}
