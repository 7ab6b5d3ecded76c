package com.valvidex.labs.one.parser;

/**
 * Parsed form of a post or message body; cached messages carry none.
 */
public class TextDataStructure {
}
