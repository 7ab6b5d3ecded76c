package io.realm;

/**
 * Stands in for Realm's io.realm.Sort: the direction of a sorted query.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
