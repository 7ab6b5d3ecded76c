package com.valvidex.labs.entities;

/**
 * One row of the category list.
 */
public class Category {
    /**
     * A plain pair, filled once in the constructor; there are no setters.
     */
    public int id;
    public String title;

    public Category(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
