/*
 * A validity flag and an integer code, each with a getter and setter, plus an OAuth2Helper
 * accessor.
 */
package com.valvidex.labs.interfaces;

import com.valvidex.labs.OAuth2Helper;

/**
 * Outcome of an OAuth call.
 */
public interface IOAuthResponse {
    void setValid(boolean value);

    int getCode();

    void setCode(int code);

    boolean isValid();

    OAuth2Helper getOah();
}
