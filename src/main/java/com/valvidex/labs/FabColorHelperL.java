/*
 * Recolors a floating action button. It loads the fab_background ripple drawable and mutates it so
 * other users of that drawable keep their color. It then fills the first layer's gradient with
 * pressedColor and sets the result as the view's background.
 */
package com.valvidex.labs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class FabColorHelperL {
    public static void setFabColor(Context c, View fab, int pressedColor) {
        RippleDrawable icon = (RippleDrawable) ContextCompat.getDrawable(c, R.drawable.fab_background).mutate();
        GradientDrawable gd = (GradientDrawable) icon.getDrawable(0);
        gd.setColor(pressedColor);
        icon.invalidateSelf();
        fab.setBackground(icon);
    }
}
