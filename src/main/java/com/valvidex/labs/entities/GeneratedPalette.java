/*
 * Holds the one accent colour int passed to the constructor.
 */
package com.valvidex.labs.entities;

public class GeneratedPalette {
    public int accentColor;

    public GeneratedPalette(int accentColor) {
        this.accentColor = accentColor;
    }
}
