package com.valvidex.labs;

/**
 * Written by hand: no Gradle build generates it here.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valvidex.labs";
    public static final String BUILD_TYPE = "release";
}
