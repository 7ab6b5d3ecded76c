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
    public boolean destroyLauncher() {
        Hub.mLabsLauncher = null;
        finish();
        return true;
    }

}
