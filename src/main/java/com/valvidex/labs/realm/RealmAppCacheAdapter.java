/*
 * Fixes RealmModelAdapter to AppCache rows, passing the RealmResults straight to its base.
 */
package com.valvidex.labs.realm;

import io.realm.RealmResults;

public class RealmAppCacheAdapter extends RealmModelAdapter<AppCache> {
    public RealmAppCacheAdapter(RealmResults<AppCache> realmResults) {
        super(realmResults);
    }
}
