/*
 * A single callback that replaces a button's text with the given string.
 */
package com.valvidex.labs.interfaces;

public interface IButtonUpdate {
    void updateButton(String text);
}
