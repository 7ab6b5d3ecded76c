package com.valvidex.labs.one.ui.thread;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;

/**
 * What a click on a thread of a list does.
 */
public interface ThreadClickStrategy extends Parcelable {
    /**
     * Being Parcelable, an implementation can be put in a Bundle.
     */
    void onClick(Fragment fragment, AugmentedUnifiedThread thread);
}
