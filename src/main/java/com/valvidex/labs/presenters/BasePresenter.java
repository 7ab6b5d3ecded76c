/*
 * Base for presenters that subscribe to the shared event bus. mRegistered stops a presenter from
 * being registered twice, or unregistered when it was never registered.
 */
package com.valvidex.labs.presenters;

import android.content.Context;

import com.valvidex.labs.Hub;

public abstract class BasePresenter {
    public Context mContext;
    public boolean mRegistered;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Any exception thrown by the bus is ignored. In that case mRegistered keeps its old value,
     * because the reset is skipped.
     */
    public void unregister() {
        try {
            if (mRegistered)
                Hub.getEventBus().unregister(this);
            this.mRegistered = false;
        } catch (Exception e) {}
    }

    public void register() {
        if (!mRegistered) {
            Hub.getEventBus().register(this);
            this.mRegistered = true;
        }
    }
}
