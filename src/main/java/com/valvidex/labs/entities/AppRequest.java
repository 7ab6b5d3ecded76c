package com.valvidex.labs.entities;

/**
 * Base of the list, category and permission requests: the token to send (null when not signed in)
 * and the tab the request is for.
 */
public class AppRequest {
    public String xdaToken;
    public int tabType;

    /**
     * The fields are public and not final, so they can change after construction.
     */
    public AppRequest(String xdaToken, int tabType) {
        this.xdaToken = xdaToken;
        this.tabType = tabType;
    }
}
