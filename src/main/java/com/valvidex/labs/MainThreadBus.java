package com.valvidex.labs;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * An Otto bus whose events are always delivered on the main thread: a post from another thread is
 * handed to the main looper.
 */
public class MainThreadBus extends Bus {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    @Override
    public void post(final Object event) {
        // On the main thread the event is delivered at once; from any other thread it is queued
        // and the poster does not wait.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls Bus.post directly, skipping the looper check in this override.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
