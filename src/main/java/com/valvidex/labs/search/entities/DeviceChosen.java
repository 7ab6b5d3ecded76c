package com.valvidex.labs.search.entities;

/**
 * A device was picked in the device finder; searchTerm is its name.
 */
public class DeviceChosen {
    /**
     * The string last passed to FindDeviceAdapter.search, not necessarily the device name.
     */
    public String searchTerm;

    public DeviceChosen(String searchTerm) {
        this.searchTerm = searchTerm;
    }
}
