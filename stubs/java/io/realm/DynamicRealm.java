package io.realm;

/**
 * Stands in for Realm's io.realm.DynamicRealm, the untyped view a migration gets of the store.
 */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
