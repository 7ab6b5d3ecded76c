/*
 * Tab type, plus showing, hiding and texts for a menu filter button and title.
 */
package com.valvidex.labs.interfaces;

public interface IMenuFilter {
    int getTabType();

    void hideButton();

    void showButton();

    void updateButton(String text);

    void updateTitle(String title);
}
