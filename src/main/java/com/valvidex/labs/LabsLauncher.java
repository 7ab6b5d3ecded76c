package com.valvidex.labs;

import android.os.Bundle;

public class LabsLauncher
        extends SplashLauncher
        implements Hub.LauncherCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finish when restored from saved state without a registered launcher
        if (savedInstanceState != null && Hub.mLabsLauncher == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so Hub always points at the visible launcher.
        Hub.setLabsLauncher(this);
    }

    @Override
    protected void onDestroy() {
        // An instance left the ordinary way is no longer Hub's to close; one recreated for a
        // configuration change registers its successor on resume.
        if (Hub.mLabsLauncher == this && !isChangingConfigurations())
            Hub.mLabsLauncher = null;
        super.onDestroy();
    }

    @Override
    public boolean destroyLauncher() {
        Hub.mLabsLauncher = null;
        finish();
        return true;
    }

}
