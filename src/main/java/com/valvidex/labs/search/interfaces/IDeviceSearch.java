package com.valvidex.labs.search.interfaces;

import com.valvidex.labs.search.entities.DeviceContainer;

/**
 * Callback of a device search.
 */
public interface IDeviceSearch {
    void deviceSearchCompleted(DeviceContainer container);

    /**
     * FindDeviceAdapter reports this as a network error and keeps its old results.
     */
    void deviceSearchFailed();
}
