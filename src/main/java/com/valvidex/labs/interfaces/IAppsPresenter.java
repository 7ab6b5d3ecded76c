/*
 * A single method that hands the presenter the view it drives.
 */
package com.valvidex.labs.interfaces;

public interface IAppsPresenter {
    void setViewListener(IAppsView view);
}
