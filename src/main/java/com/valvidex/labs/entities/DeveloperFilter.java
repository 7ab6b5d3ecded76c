/*
 * Holds the developer string given to the constructor; tabType stays 0 until setTabType is called.
 */
package com.valvidex.labs.entities;

public class DeveloperFilter {
    public String developer;
    public int tabType;

    public DeveloperFilter(String developer) {
        this.developer = developer;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
