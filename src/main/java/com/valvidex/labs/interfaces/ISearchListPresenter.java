/*
 * A single method that empties the search list.
 */
package com.valvidex.labs.interfaces;

public interface ISearchListPresenter {
    void clearSearchList();
}
