/*
 * Holds a single array of DiscoverList posts, null until it is assigned.
 */
package com.valvidex.labs.entities;

public class DiscoverListResponse {
    public DiscoverList[] posts;
}
