/*
 * Forwards to another activity every time this one resumes. onResume picks the class, which is
 * MainActivity unless a subclass overrides getLaunchActivity, and then launches it without
 * animation. If Hub reports that activity as already running, it is brought to the front at once;
 * otherwise the start is delayed 300 ms.
 */
package com.valvidex.labs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public abstract class SplashLauncher extends AppCompatActivity {

    boolean isActivityRunning;
    Class clazz;

    @Override
    protected void onResume() {
        super.onResume();
        getLaunchActivity();
        launchActivity(this);
    }

    public void getLaunchActivity() {
        clazz = MainActivity.class;
    }

    public void launchActivity(Context context) {
        String name = clazz.getCanonicalName();

        final Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        isActivityRunning = Hub.isActivityRunning(name);
        if (isActivityRunning) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            // The Handler uses the looper of the calling thread, which is the main thread when
            // called from onResume. overridePendingTransition(0, 0) right after startActivity
            // suppresses the window transition.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }, 300);
        }
    }

}
