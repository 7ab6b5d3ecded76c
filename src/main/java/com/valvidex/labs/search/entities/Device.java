/*
 * Data holder for one device hit; FindDeviceAdapter reads all four fields.
 */
package com.valvidex.labs.search.entities;

/**
 * One device hit.
 */
public class Device {
    public String deviceName;
    public String url;
    public String deviceImage;
    public String headerImage;
}
