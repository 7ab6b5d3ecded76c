package io.realm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Realm's io.realm.RealmObjectSchema: the fields of one stored class and whether
 * each may hold null.
 */
public class RealmObjectSchema {
    private final Map<String, Boolean> nullable = new HashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        nullable.put(fieldName, !fieldType.isPrimitive() && !Arrays.asList(attributes).contains(FieldAttribute.REQUIRED));
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        this.nullable.put(fieldName, nullable);
        return this;
    }
}
