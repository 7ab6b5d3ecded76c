package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which is not served.
 * Plain: sends nothing anywhere; it keeps the events it is given in {@link #events} so that tests
 * can read them. A session is active once init has been called with a key.
 */
public final class FlurryAgent {

    /** Each logged event: its name and a copy of its parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> events =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
    static boolean sessionActive;
    static long continueSessionMillis = 10000;

    private FlurryAgent() {
    }

    /**
     * These setters ignore their argument here, whereas in the Flurry SDK they configure logging
     * and crash capture.
     */
    public static void setLogEvents(boolean logEvents) {
    }

    public static void setLogLevel(int logLevel) {
    }

    public static void setLogEnabled(boolean logEnabled) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }

    public static void init(Context context, String apiKey) {
        sessionActive = apiKey != null && !apiKey.isEmpty();
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters);
        events.add(new java.util.AbstractMap.SimpleImmutableEntry<>(eventId, copy));
    }
}
