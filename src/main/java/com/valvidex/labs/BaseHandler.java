package com.valvidex.labs;

/**
 * Registers this handler on the event bus at most once; unregister may be called any number of
 * times.
 */
public class BaseHandler {
    public boolean mRegistered;

    public void register() {
        if (!mRegistered) {
            try {
                Hub.getEventBus().register(this);
                mRegistered = true;
            } catch (IllegalArgumentException e) {
                // already registered
            }
        }
    }

    public void unregister() {
        try {
            if (mRegistered)
                Hub.getEventBus().unregister(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        // Cleared even when unregister threw, so a later register tries again.
        mRegistered = false;
    }
}
