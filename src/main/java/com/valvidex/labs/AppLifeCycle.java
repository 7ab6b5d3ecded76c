/*
 * Counts activities between onActivityStarted and onActivityStopped, and isBackGround reports true
 * when that count is zero. The other callbacks do nothing.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities; the app is in the background when none is started.
 */
public class AppLifeCycle implements Application.ActivityLifecycleCallbacks {
    private int mStarted;

    public boolean isBackGround() {
        return mStarted <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero keeps an unmatched stop from driving the count negative, which would
        // make the next start leave it at 0 and still report the app as in the background.
        if (mStarted > 0) mStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
