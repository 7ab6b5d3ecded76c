package com.valvidex.labs.entities;

import com.valvidex.labs.OAuth2Helper;
import com.valvidex.labs.interfaces.IOAuthResponse;

/**
 * Holds the OAuth2Helper for a request along with its result state. That state is exposed through
 * the IOAuthResponse methods plus a getter and setter for an error message.
 */
public class OAuthRequest implements IOAuthResponse {

    OAuth2Helper oah;
    /**
     * Starts valid until setValid(false) is called. code stays 0 and error stays null until set.
     */
    boolean valid = true;
    int code;
    String error;

    public OAuthRequest(OAuth2Helper oah) {
        this.oah = oah;
    }

    @Override
    public void setValid(boolean value) {
        valid = value;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public OAuth2Helper getOah() {
        return this.oah;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
