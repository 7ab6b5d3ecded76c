/*
 * Fixes RealmModelAdapter to WallpaperCache rows, passing the RealmResults straight to its base.
 */
package com.valvidex.labs.realm;

import io.realm.RealmResults;

public class RealmWallpaperCacheAdapter extends RealmModelAdapter<WallpaperCache> {
    public RealmWallpaperCacheAdapter(RealmResults<WallpaperCache> realmResults) {
        super(realmResults);
    }
}
