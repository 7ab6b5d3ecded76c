/*
 * A frame holding a single title label: every constructor runs init, which inflates the title
 * layout, binds titleText and adds the inflated view. updateTitle is the ITitleUpdate entry point
 * and sets the label text, so a FilterButton subclass can push titles here through its listener.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.interfaces.ITitleUpdate;

public class FilterTitle extends FrameLayout implements ITitleUpdate {
  @BindView(R.id.title_text) TextView titleText;

  Context mContext;

  public FilterTitle(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public FilterTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FilterTitle(Context context) {
    super(context);
    init(context);
  }

  protected void init(Context context) {
    // Binding against v finds the label inside the inflated layout before v is attached by
    // addView.
    View v = inflate(context, R.layout.main_gridview_title, null);
    ButterKnife.bind(this, v);
    this.addView(v);
  }

  @Override
  public void updateTitle(String text) {
    titleText.setText(text);
  }
}
