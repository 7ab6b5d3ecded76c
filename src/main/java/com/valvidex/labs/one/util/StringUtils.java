package com.valvidex.labs.one.util;

/**
 * String helpers for forum titles.
 */
public class StringUtils {
    /**
     * Collapses runs of whitespace into one space and trims the ends.
     */
    public static String removeWhiteSpaces(String text) {
        // For example, " a\n\t b " becomes "a b", and null stays null.
        return text == null ? null : text.replaceAll("\\s+", " ").trim();
    }
}
