/*
 * Bundles a list of strings that need a subscription with an InstalledAppsHelper and a tab type.
 * It also holds a flag that setNotSubscribed raises and isNotSubscribed reads. The flag starts
 * false and is never cleared.
 */
package com.valvidex.labs.entities;

import com.valvidex.labs.InstalledAppsHelper;

import java.util.ArrayList;
import java.util.List;

public class NeedsSubscription {
    List<String> mNeedsSubscription;
    InstalledAppsHelper mIAH;
    int mTabType;
    boolean mUnsubscribe;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show through getNeedy.
     */
    public NeedsSubscription(ArrayList<String> needsSubscription, InstalledAppsHelper installedAppsHelper, int tabType) {
        this.mNeedsSubscription = needsSubscription;
        this.mIAH = installedAppsHelper;
        this.mTabType = tabType;
    }

    public List<String> getNeedy() {
        return mNeedsSubscription;
    }

    public InstalledAppsHelper getInstalled() {
        return mIAH;
    }

    public void setNotSubscribed() {
        this.mUnsubscribe = true;
    }

    public boolean isNotSubscribed() {
        return mUnsubscribe;
    }

    public int getTabType() {
        return mTabType;
    }

    /**
     * Tab type 0 prints as app and any other value as xposed. A list of 3 on tab 0 reads "TabType
     * [app] Number of app items [3] isUnsubscribed? false".
     */
    @Override
    public String toString() {
        String tabName = mTabType == 0 ? "app" : "xposed";
        StringBuilder sb = new StringBuilder("TabType [" + tabName + "] ");
        return sb.append("Number of " + tabName + " items [" + mNeedsSubscription.size() + "] ")
                .append("isUnsubscribed? " + mUnsubscribe)
                .toString();
    }
}
