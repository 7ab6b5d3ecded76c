package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stands in for Realm's io.realm.RealmResults: the objects a query found, in order. Reading it
 * after its Realm instance was closed throws, as Realm's does.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        realm.checkOpen();
        return rows.get(location);
    }

    @Override
    public int size() {
        realm.checkOpen();
        return rows.size();
    }
}
