package com.valvidex.labs.entities;

public class XposedEnableToggleClick {
    /**
     * The state asked for.
     */
    public boolean isEnabled;

    public XposedEnableToggleClick(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
