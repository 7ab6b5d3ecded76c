/*
 * Tab type, plus showing, hiding and texts for a filter button and title.
 */
package com.valvidex.labs.interfaces;

public interface ICategoryFilter {
    int getTabType();

    void hideButton();

    void showButton();

    void updateButton(String text);

    void updateTitle(String title);
}
