package io.realm;

/**
 * Stands in for Realm's io.realm.RealmObject, the base of the app's models: an object is managed
 * once createObject made it, until a committed deleteFromRealm removes it from the store.
 */
public abstract class RealmObject {
    boolean managed;

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
