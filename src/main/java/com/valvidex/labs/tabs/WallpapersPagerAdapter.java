/*
 * Pages through wallpapers stored in Realm, newest first by timestamp. Every read, whether count,
 * title or item, reruns the query through getWallpapers. Positions therefore index the sorted
 * results as they stand at that moment. Each page is a WallpapersTabView given that entry and a
 * size bound estimated once in the constructor.
 */
package com.valvidex.labs.tabs;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.Hub;
import com.valvidex.labs.Utils;
import com.valvidex.labs.realm.WallpaperCache;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class WallpapersPagerAdapter extends PagerAdapter {

    Activity mActivity;
    Realm mRealm;
    RealmResults<WallpaperCache> mWallpapers;

    int maxWidth;
    int maxHeight;

    public WallpapersPagerAdapter(Activity activity) {
        mActivity = activity;
        Utils.GridSize mEstimatedSize = new Utils.GridSize();
        maxWidth = mEstimatedSize.getWidth(activity);
        maxHeight = mEstimatedSize.getHeight(activity);
        // Each side falls back to 1000 pixels when its estimate is 0; for example, 0 by 1920
        // becomes 1000 by 1920.
        if (maxWidth == 0) maxWidth = 1000;
        if (maxHeight == 0) maxHeight = 1000;
    }

    private void getWallpapers() {
        // Fetches an instance from Hub when there is none, when it is closed, or when no query has
        // run yet, as on the first call.
        if (mRealm == null || mRealm.isClosed() || mWallpapers == null) {
            getRealm();
        }
        mWallpapers = mRealm.where(WallpaperCache.class).findAllSorted("timestamp", Sort.DESCENDING);
    }

    private void getRealm() {
        mRealm = Hub.getRealmInstance();
    }


    public WallpaperCache getItem(int index) {
        getWallpapers();
        return mWallpapers.get(index);
    }

    @Override
    public int getCount() {
        getWallpapers();
        return mWallpapers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        getWallpapers();
        return mWallpapers.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        WallpapersTabView tab = new WallpapersTabView(mActivity, getItem(position), position, maxWidth, maxHeight);
        // Tags each page's image with its position, so the image on page 2 carries "#2".
        tab.wallpaperImage.setTag("#"+position);
        collection.addView(tab, 0);
        return tab;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup v) {
        super.finishUpdate(v);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
