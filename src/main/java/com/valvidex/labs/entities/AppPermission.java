/*
 * Adds nothing to AppBucket; only the type marks an app permission.
 */
package com.valvidex.labs.entities;

public class AppPermission extends AppBucket {
}
