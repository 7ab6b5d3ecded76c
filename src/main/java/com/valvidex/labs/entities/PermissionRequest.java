/*
 * Permission request for a tab. The one-argument constructor passes a null token to AppRequest.
 */
package com.valvidex.labs.entities;

public class PermissionRequest extends AppRequest {

    public PermissionRequest(int tabType) {
        super(null, tabType);
    }

    public PermissionRequest(String xdaToken, int tabType) {
        super(xdaToken, tabType);
    }

}
