package com.valvidex.labs.entities;

public class OpenDrawerRequest {
    /**
     * True to close the drawer, false to open it.
     */
    public boolean closed;

    /**
     * The sense is inverted: new OpenDrawerRequest(true) closes the drawer.
     */
    public OpenDrawerRequest(boolean closed) {
        this.closed = closed;
    }
}
