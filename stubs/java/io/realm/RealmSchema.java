package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Realm's io.realm.RealmSchema: the object schemas of a store, by class name.
 */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        schemas.put(className, schema);
        return schema;
    }

    /** null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        return schemas.get(className);
    }
}
