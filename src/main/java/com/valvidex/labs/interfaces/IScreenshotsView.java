/*
 * Gives the row width, takes a filled LinearLayout of screenshots, and shows loading states.
 */
package com.valvidex.labs.interfaces;

import android.widget.LinearLayout;

public interface IScreenshotsView {
    int getRowWidth();

    void addScreenshots(LinearLayout ll);

    void updateLoadingCont(String error);

    void stopProgressBar();
}
