package com.valvidex.labs.entities;

/**
 * A named id from a category or permission dictionary. tag marks a bucket the category list
 * leaves out.
 */
public class AppBucket {
    public int id;
    public String name;
    /**
     * Defaults to false, so a bucket without the field stays in the list.
     */
    public boolean tag;
}
