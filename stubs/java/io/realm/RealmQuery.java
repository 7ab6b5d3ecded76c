package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Realm's io.realm.RealmQuery: conditions on the model's fields, read by reflection.
 * As in Realm, successive conditions are ANDed and or() starts another alternative, so AND binds
 * before OR. The query runs when a find or count method is called, over what its instance sees.
 */
public class RealmQuery<E extends RealmObject> {

    private abstract static class Condition {
        final String fieldName;

        Condition(String fieldName) {
            this.fieldName = fieldName;
        }

        abstract boolean matches(Object fieldValue);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Field> fields = new HashMap<>();
    /** Alternatives (ORed), each a list of field conditions (ANDed). */
    private final List<List<Condition>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(new Condition(fieldName) {
            @Override
            boolean matches(Object fieldValue) {
                return fieldValue != null && ((String) fieldValue).contains(value);
            }
        });
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find());
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return findAllSorted(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return find().size();
    }

    private RealmResults<E> findAllSorted(final String[] fieldNames, final Sort[] sortOrders) {
        List<E> rows = find();
        for (String fieldName : fieldNames) field(fieldName);
        Collections.sort(rows, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                for (int i = 0; i < fieldNames.length; i++) {
                    Comparable<Object> x = (Comparable<Object>) value(a, fieldNames[i]);
                    Comparable<Object> y = (Comparable<Object>) value(b, fieldNames[i]);
                    // null sorts before any value
                    int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    if (order != 0) return sortOrders[i] == Sort.DESCENDING ? -order : order;
                }
                return 0;
            }
        });
        return new RealmResults<>(realm, rows);
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        return add(new Condition(fieldName) {
            @Override
            boolean matches(Object fieldValue) {
                return value == null ? fieldValue == null : value.equals(fieldValue);
            }
        });
    }

    private RealmQuery<E> add(Condition condition) {
        field(condition.fieldName);
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            for (List<Condition> conditions : alternatives) {
                if (matchesAll(row, conditions)) {
                    found.add(row);
                    break;
                }
            }
        }
        return found;
    }

    private boolean matchesAll(E row, List<Condition> conditions) {
        for (Condition condition : conditions) {
            if (!condition.matches(value(row, condition.fieldName))) return false;
        }
        return true;
    }

    private Object value(E row, String fieldName) {
        try {
            return field(fieldName).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field field(String fieldName) {
        Field field = fields.get(fieldName);
        if (field == null) {
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'.");
            }
            field.setAccessible(true);
            fields.put(fieldName, field);
        }
        return field;
    }
}
