package com.valvidex.labs;

import android.os.Bundle;

/**
 * Launcher for the forum part of the app. It registers itself with Hub so it can be closed through
 * destroyLauncher.
 */
public class ForumLauncher extends SplashLauncher implements Hub.LauncherCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a restore where Hub no longer holds a launcher, this instance is finished instead of
        // being reused. super.onCreate still runs, as the activity lifecycle requires.
        if (savedInstanceState != null && Hub.mForumLauncher == null)
            finish();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume keeps Hub pointing at the currently visible instance.
        Hub.setForumLauncher(this);
    }

    @Override
    protected void onDestroy() {
        // An instance left the ordinary way is no longer Hub's to close; one recreated for a
        // configuration change registers its successor on resume.
        if (Hub.mForumLauncher == this && !isChangingConfigurations())
            Hub.mForumLauncher = null;
        super.onDestroy();
    }

    @Override
    public void getLaunchActivity() {
        // Sets the activity that SplashLauncher opens.
        clazz = com.valvidex.labs.one.ui.MainActivity.class;
    }

    @Override
    public boolean destroyLauncher() {
        // The static reference is cleared before finishing, so Hub does not keep a finished
        // activity.
        Hub.mForumLauncher = null;
        finish();
        return true;
    }
}
