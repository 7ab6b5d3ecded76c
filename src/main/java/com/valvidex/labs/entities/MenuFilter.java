/*
 * Carries a menu filter choice and the tab it applies to. Both fields stay 0 until their setters
 * run.
 */
package com.valvidex.labs.entities;

public class MenuFilter {
    /**
     * The two filter values the menu uses: 0 and 1.
     */
    public static int MENU_DOWNLOADED = 0, MENU_WATCHLIST = 1;
    public int filterType;
    public int tabType;

    public MenuFilter() {

    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public String toString() {
        return "";
    }

}
