package com.valvidex.labs.entities;

/**
 * The reviews of one Xposed module.
 */
public class XposedRating extends AppRating {
}
