package io.realm.internal;

/**
 * Stands in for Realm's io.realm.internal.RealmObjectProxy, the type of Realm's generated managed
 * subclasses. The in-memory store keeps the app's own model objects, so nothing implements it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
