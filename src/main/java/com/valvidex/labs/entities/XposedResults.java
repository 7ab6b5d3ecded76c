package com.valvidex.labs.entities;

/**
 * Element of the Xposed list response.
 */
public class XposedResults extends XposedList {
}
