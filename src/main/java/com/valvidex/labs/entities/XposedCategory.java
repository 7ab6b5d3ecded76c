/*
 * Adds nothing to AppBucket; only the type marks an Xposed category.
 */
package com.valvidex.labs.entities;

public class XposedCategory extends AppBucket {
}
