/*
 * Pages through screenshots held in Hub.mAppScreenshotsCache. It builds a ScreenshotsTabView per
 * position, and each one loads its entry's image within a size bound estimated once from the
 * screen grid.
 */
package com.valvidex.labs.tabs;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.Hub;
import com.valvidex.labs.Utils;

public class ScreenshotsPagerAdapter extends PagerAdapter {

    Activity mActivity;
    
    int maxWidth; 
    int maxHeight; 
    
    public ScreenshotsPagerAdapter(Activity activity) {
        this.mActivity = activity;
        Utils.GridSize mEstimatedSize = new Utils.GridSize();
        maxWidth = mEstimatedSize.getWidth(activity);
        maxHeight = mEstimatedSize.getHeight(activity);
        // Each side falls back to 1000 pixels when its estimate is 0, so the resize never gets a
        // zero bound; for example, an estimate of 0 by 1920 becomes 1000 by 1920.
        if (maxWidth == 0) maxWidth = 1000;
        if (maxHeight == 0) maxHeight = 1000;
    }

    @Override
    public int getCount() {
        // An absent cache counts as zero pages.
        return Hub.mAppScreenshotsCache != null ? Hub.mAppScreenshotsCache.getCount() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs the cache to be present, since it is dereferenced here without the check that
        // getCount makes.
        return Hub.mAppScreenshotsCache.getItem(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ScreenshotsTabView tab = new ScreenshotsTabView(mActivity, position, maxWidth, maxHeight);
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
