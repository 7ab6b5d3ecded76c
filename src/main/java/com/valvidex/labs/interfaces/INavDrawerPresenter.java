/*
 * A single crossfade from one image view to another over a given duration.
 */
package com.valvidex.labs.interfaces;

import android.widget.ImageView;

public interface INavDrawerPresenter {
    void crossfade(ImageView fromImage, ImageView toImage, int crossFadeAnimationDuration);
}
