package com.valvidex.labs.entities;

public class XposedEnableToggleClick {
    /**
     * The module's current state; the presenter writes the opposite.
     */
    public boolean isEnabled;

    /**
     * Pass the state before the click, not the wanted new one.
     */
    public XposedEnableToggleClick(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
