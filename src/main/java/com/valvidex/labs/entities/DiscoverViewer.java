/*
 * Carries the numeric id of a discover entry to view.
 */
package com.valvidex.labs.entities;

public class DiscoverViewer {

    public int discoverId;

    public DiscoverViewer(int id) {
        this.discoverId = id;
    }
}
