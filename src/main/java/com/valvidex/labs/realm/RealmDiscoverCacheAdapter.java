/*
 * Fixes RealmModelAdapter to DiscoverCache rows, passing the RealmResults straight to its base.
 */
package com.valvidex.labs.realm;

import io.realm.RealmResults;

public class RealmDiscoverCacheAdapter extends RealmModelAdapter<DiscoverCache> {
    public RealmDiscoverCacheAdapter(RealmResults<DiscoverCache> realmResults) {
        super(realmResults);
    }
}
