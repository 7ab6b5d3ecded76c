/*
 * Supplies a fixed three-page ViewPager for app details. Each page is a new AppDetailsTabView
 * built for its position and added to the container. The view itself is the page key, so
 * isViewFromObject is an identity check and destroyItem removes the object directly.
 */
package com.valvidex.labs.tabs;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.Constants;

public class AppDetailsPagerAdapter extends PagerAdapter {

    Activity mActivity;
    
    public AppDetailsPagerAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at 3, so Constants.APP_DETAILS_TAB_TITLES and APP_DETAILS_TAB_LAYOUTS need at
        // least three entries.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getResources().getString(Constants.APP_DETAILS_TAB_TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        AppDetailsTabView tab = new AppDetailsTabView(mActivity, position);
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
        // Returning null keeps no pager state across recreation.
        return null;
    }

}
