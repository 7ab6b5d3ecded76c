/*
 * Holds one page of device search hits together with page metadata kept as strings, a saved scroll
 * position and an accumulated device list supplied by the caller. getDevices copies the hits array
 * into a new list on each call, so changing that list leaves hits untouched. It throws if hits is
 * null.
 */
package com.valvidex.labs.search.entities;

import java.util.ArrayList;
import java.util.Arrays;

public class DeviceContainer{
                Device[] hits;
    public int lastPosition;
    public     String  nbHits;
    public     String  page;
    public     String  nbPages;
    public     String  hitsPerPage;
    public     String  query;
    ArrayList<Device> allDevices;

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public ArrayList<Device> getDevices() {
        ArrayList<Device> devices = new ArrayList<Device>();
        devices.addAll(Arrays.asList(hits));
        return devices;
    }

    public ArrayList<Device> getAllDevices() {
        return allDevices;
    }

    public void setAllDevices(ArrayList<Device> allDevices) {
        this.allDevices = allDevices;
    }
}
