package io.realm;

/**
 * Stands in for Realm's io.realm.FieldAttribute: what a schema field is marked with.
 */
public enum FieldAttribute {
    REQUIRED
}
