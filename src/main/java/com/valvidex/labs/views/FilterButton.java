/*
 * A card-styled button view that inflates its layout in init, binds the label and card through
 * ButterKnife and adds the inflated view as a child. Taps on the card reach clicked, which calls
 * the buttonClicked hook, empty here, so subclasses supply the action. updateButton writes the
 * label and getTitle reads it back.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvidex.labs.R;
import com.valvidex.labs.interfaces.IButtonUpdate;
import com.valvidex.labs.interfaces.ITitleUpdate;

public class FilterButton extends FrameLayout implements IButtonUpdate {

  protected Context mContext;

  @BindView(R.id.button_text) protected TextView buttonText;
  @BindView(R.id.button_cont) protected CardView buttonCont;

  /**
   * Zero unless a subclass assigns it.
   */
  int tabType;

  /**
   * May be null; subclasses forward title changes to it when it is set.
   */
  ITitleUpdate titleListener;

  @OnClick(R.id.button_cont)
  protected void clicked() {
    buttonClicked();
  }

  public FilterButton(Context context) {
    this(context, null);
  }

  public FilterButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    init();
  }

  public void setTitleListener(ITitleUpdate listener) {
    titleListener = listener;
  }

  protected void init() {
    // Inflated with no parent and attached by addView below; binding against v resolves the ids
    // inside this inflated layout.
    View v = inflate(mContext, R.layout.main_gridview_button, null);
    ButterKnife.bind(this, v);
    this.addView(v);
  }

  /**
   * Empty by default; override to react to a tap.
   */
  public void buttonClicked() {
  }

  @Override
  public void updateButton(String text) {
    buttonText.setText(text);
  }

  public String getTitle() {
    return buttonText.getText().toString();
  }
}
