package io.realm.exceptions;

/**
 * Stands in for Realm's io.realm.exceptions.RealmError, the error Realm throws when it cannot open
 * its store. The in-memory store always opens, so nothing throws it.
 */
public class RealmError extends Error {
}
