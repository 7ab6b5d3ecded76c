/*
 * Carries a count of pending updates for a tab.
 */
package com.valvidex.labs.entities;

public class UpdatesPending {
    public int updateCount;
    public int tabType;

    public UpdatesPending(int updates, int tabType) {
        this.updateCount = updates;
        this.tabType = tabType;
    }

    /**
     * Tab 0 prints as app and others as xposed, so count 4 on tab 1 gives "TabType [xposed]
     * updates: 4".
     */
    @Override
    public String toString() {
        String tabName = this.tabType == 0 ? "app" : "xposed";
        return "TabType [" + tabName + "]" + " updates: " + updateCount;
    }
}
