/*
 * Measures as a normal LinearLayout, then, when its height is exact, limits the categories
 * TextView to the whole lines that fit in that height. onFinishInflate binds the TextView.
 * onMeasure recomputes the limit only when the measured height changes and the text is non-empty,
 * and setMaxLines does the division.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.R;

/**
 * Resizing LinearLayout
 * <p/>
 * Used to wrap the categories TextView in order to wrap
 * without ellipse
 */
public class GridListCategoriesContainer extends LinearLayout {

  @BindView(R.id.grid_list_categories) TextView categories;

  /**
   * Height the current line limit was computed from; 0 until the first exact measure with text.
   */
  int parentHeight = 0;

  public GridListCategoriesContainer(Context context) { super(context); }

  public GridListCategoriesContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GridListCategoriesContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

    if (heightMode == View.MeasureSpec.EXACTLY) {
      // categories stays null until onFinishInflate binds it, so measures before that skip the
      // limit.
      if (categories != null && categories.getText().toString().length() > 0) {
        int nuParentHeight = this.getMeasuredHeight();
        if (nuParentHeight != parentHeight) {
          parentHeight = nuParentHeight;
          setMaxLines();
        }
      }
    }

    // Reapplies the width and height that super.onMeasure already measured.
    setMeasuredDimension(getMeasuredWidth(), this.getMeasuredHeight());

  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  private void setMaxLines() {
    int lineHeight = categories.getLineHeight();
    // Integer division already truncates: a height of 100 with a line height of 30 gives 3 lines.
    int numLines = (int) Math.floor(parentHeight / lineHeight);
    // The TextView is only cut down when its text needs more lines than fit; shorter text is left
    // as is.
    if (categories.getLineCount() > numLines) {
      categories.setLines(numLines);
    }
  }
}
