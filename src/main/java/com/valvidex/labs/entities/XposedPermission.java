/*
 * Adds nothing to AppBucket; only the type marks an Xposed permission.
 */
package com.valvidex.labs.entities;

public class XposedPermission extends AppBucket {
}
