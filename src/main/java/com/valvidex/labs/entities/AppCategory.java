/*
 * Adds nothing to AppBucket; only the type marks an app category.
 */
package com.valvidex.labs.entities;

public class AppCategory extends AppBucket {
}
