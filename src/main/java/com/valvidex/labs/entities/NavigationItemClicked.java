/*
 * Carries the numeric reference of a navigation item that was clicked.
 */
package com.valvidex.labs.entities;

public class NavigationItemClicked {
    public int itemRef;

    public NavigationItemClicked(int itemRef) {
        this.itemRef = itemRef;
    }
}
