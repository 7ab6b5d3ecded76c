/*
 * Request for the xposed list, passing a token and tab type to AppRequest.
 */
package com.valvidex.labs.entities;

public class XposedListRequest extends AppRequest {
    public XposedListRequest(String xdaToken, int tabType) {
        super(xdaToken, tabType);
    }
}
