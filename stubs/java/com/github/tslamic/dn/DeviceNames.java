package com.github.tslamic.dn;

/**
 * Stand-in for the tslamic device-names library (com.github.tslamic.dn), which is not served:
 * turns a device model code into its marketing name.
 */
public interface DeviceNames {

    /** The name of the device this runs on (android.os.Build.MODEL), or fallback when unknown. */
    String currentDeviceName(String fallback);
}
