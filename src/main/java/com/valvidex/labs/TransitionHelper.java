/*
 * Builds transitions for activity windows. One is a fade of the given length that leaves the
 * navigation bar background out. The other is a shared-element set that animates bounds, view
 * transforms and the image matrix together, each over 320 ms.
 */
package com.valvidex.labs;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.widget.ImageView;

public class TransitionHelper {

    public static Transition fadeTransition(int duration) {
        Transition transition;

        final TransitionSet transitionSet = new TransitionSet();
        // ORDERING_TOGETHER starts every child at once, so the set lasts as long as its longest
        // child.
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transition = new Fade();
        // Excluding the navigation bar background keeps it from fading along with the content.
        transition.excludeTarget(android.R.id.navigationBarBackground, true);
        transition.setDuration(duration);
        transitionSet.addTransition(transition);
        return transitionSet;

    }

    public static Transition makeSharedElementEnterTransition(ImageView bannerImage) {
        final TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        Transition bounds = new ChangeBounds();
        bounds.setDuration(320L);
        transitionSet.addTransition(bounds);
        Transition transform = new ChangeTransform();
        transform.setDuration(320L);
        transitionSet.addTransition(transform);
        ChangeImageTransform imageTransform = new ChangeImageTransform();
        imageTransform.setDuration(320L);
        transitionSet.addTransition(imageTransform);
        return transitionSet;
    }
}
