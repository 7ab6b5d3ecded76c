package com.valvidex.labs.realm;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Holds the Realm query results that a list adapter shows. Reading them after their Realm was
 * closed throws; the list adapters catch that and run their query again.
 */
public class RealmModelAdapter<T extends RealmObject> {
    /**
     * Realm results are live, so size and items follow Realm changes without a new query.
     */
    private final RealmResults<T> mRealmResults;

    public RealmModelAdapter(RealmResults<T> realmResults) {
        mRealmResults = realmResults;
    }

    public int getCount() {
        return mRealmResults.size();
    }

    public T getItem(int position) {
        // Positions run from 0 to getCount() - 1.
        return mRealmResults.get(position);
    }
}
