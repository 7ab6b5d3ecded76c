package com.valvidex.labs.entities;

/**
 * The pending-updates row was clicked: the tab to show and the update counts of both tabs.
 */
public class NavDrawerFilterClicked {
    public int tabType;
    public int appsCount;
    public int xposedCount;

    /**
     * Both counts are carried whichever tab is chosen, so the receiver need not recount.
     */
    public NavDrawerFilterClicked(int tabType, int appsCount, int xposedCount) {
        this.tabType = tabType;
        this.appsCount = appsCount;
        this.xposedCount = xposedCount;
    }
}
