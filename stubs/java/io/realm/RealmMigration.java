package io.realm;

/**
 * Stands in for Realm's io.realm.RealmMigration: moves a stored schema from one version to another.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
