/*
 * Request for the app list, passing a token and tab type to AppRequest.
 */
package com.valvidex.labs.entities;

public class AppListRequest extends AppRequest {

    public AppListRequest(String xdaToken, int tabType) {
        super(xdaToken, tabType);
    }
}
