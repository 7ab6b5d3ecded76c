/*
 * Grid sizing, optionally with a new layout manager, plus scrolling to the top.
 */
package com.valvidex.labs.interfaces;

public interface IAppsView {
    void calculateGridSize(boolean setNewLayoutManager);

    void scrollToTop();
}
