/*
 * A single hook that the presenter gets once the database has been updated.
 */
package com.valvidex.labs.interfaces;

public interface IDiscoverPresenter {
    void onDbUpdated();
}
