/*
 * A single callback that replaces a title with the given string.
 */
package com.valvidex.labs.interfaces;

public interface ITitleUpdate {
    void updateTitle(String text);
}
