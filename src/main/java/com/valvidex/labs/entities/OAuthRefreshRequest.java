/*
 * OAuthRequest subtype that only passes the OAuth2Helper to its parent.
 */
package com.valvidex.labs.entities;

import com.valvidex.labs.OAuth2Helper;
import com.valvidex.labs.interfaces.IOAuthResponse;

public class OAuthRefreshRequest extends OAuthRequest implements IOAuthResponse {

    public OAuthRefreshRequest(OAuth2Helper oah) {
        super(oah);
    }
}
