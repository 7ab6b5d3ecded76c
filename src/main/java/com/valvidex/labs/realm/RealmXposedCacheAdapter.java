/*
 * Fixes RealmModelAdapter to XposedCache rows, passing the RealmResults straight to its base.
 */
package com.valvidex.labs.realm;

import io.realm.RealmResults;

public class RealmXposedCacheAdapter extends RealmModelAdapter<XposedCache> {
    public RealmXposedCacheAdapter(RealmResults<XposedCache> realmResults) {
        super(realmResults);
    }
}
