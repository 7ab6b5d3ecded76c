/*
 * A FilterButton whose click posts an UninstallApp event on the Hub event bus for whoever listens
 * to handle the uninstall.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.UninstallApp;

public class UninstallButton extends FilterButton {

  public UninstallButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UninstallButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Sets the card to the given colour, but the text always takes the theme's dark text colour,
   * whatever colour is passed.
   */
  public void buttonColor(int color){
    buttonCont.setCardBackgroundColor(color);
    buttonText.setTextColor(Utils.getAttrColor(mContext, R.attr.themeTextDark));
  }

  @Override
  public void buttonClicked() {
    Hub.getEventBus().post(new UninstallApp());
  }
}
