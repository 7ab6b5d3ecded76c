package com.valvidex.labs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.XposedEnableToggleClick;

public class XposedEnableToggleButton extends FilterButton {

  public XposedEnableToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public XposedEnableToggleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * The label is the opposite of the current state: when activated, the button offers the
   * "disabled" string as its action.
   */
  public void setButtonEnabled(boolean isActivated){
    String buttonText = mContext.getString(isActivated
        ? R.string.xposed_toggle_disabled :
          R.string.xposed_toggle_enabled);
    this.buttonText.setText(buttonText);
  }

  public void buttonColor(int color){
    int themeText = Utils.getAttrColor(mContext, R.attr.themeTextDark);
    buttonCont.setCardBackgroundColor(color);
    buttonText.setTextColor(themeText);
  }

  @Override
  public void buttonClicked() {
    // The current state is read back from the shown label, which offers the enable action only
    // while the module is disabled, so the label and this check have to stay in step.
    boolean offersEnable = buttonText.getText().toString()
        .equals(mContext.getString(R.string.xposed_toggle_enabled));
    // Posts the module's current state (true when enabled); the presenter writes the opposite.
    Hub.getEventBus().post(new XposedEnableToggleClick(!offersEnable));
  }
}
