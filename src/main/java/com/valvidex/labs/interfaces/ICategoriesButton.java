/*
 * Exposes only the tab type its implementer belongs to, nothing more.
 */
package com.valvidex.labs.interfaces;

public interface ICategoriesButton {
    int getTabType();
}
