package com.valvidex.labs.messages;

import com.valvidex.labs.OAuth2Helper;

/**
 * Message to indicate that a user logged in/out, etc
 */
public class AccountUpdated {
    OAuth2Helper mOah;

    /**
     * Indicates that logged in/out or auth failed
     * @param oah Utility, null if auth failure state
     */
    public AccountUpdated(OAuth2Helper oah) {
        this.mOah = oah;
    }

    /**
     * The no-arg form leaves mOah null, the same as the auth failure state.
     */
    public AccountUpdated() {
    }

    public OAuth2Helper getOah() {
        return mOah;
    }
}
