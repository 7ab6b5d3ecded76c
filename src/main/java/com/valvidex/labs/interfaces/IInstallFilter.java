/*
 * Tab type, plus button-text and title updates for the install filter.
 */
package com.valvidex.labs.interfaces;

public interface IInstallFilter {
    int getTabType();

    void updateButton(String text);

    void updateTitle(String text);
}
