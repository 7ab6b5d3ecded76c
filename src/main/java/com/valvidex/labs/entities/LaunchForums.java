/*
 * Carries only the URL string passed to the constructor, nothing else.
 */
package com.valvidex.labs.entities;

public class LaunchForums {
    public String url;

    public LaunchForums(String url) {
        this.url = url;
    }
}
