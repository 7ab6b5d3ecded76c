/*
 * Drives the main ViewPager with one MainTabView per entry of Constants.TAB_IDS, titled from
 * Constants.TAB_TITLES at the same index. After every pager update, finishUpdate rebinds the four
 * recycler-view fields from the container. scrollToTop and onResume then act on those fields, so
 * they only reach lists that have been bound at least once.
 */
package com.valvidex.labs.tabs;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.valvidex.labs.Constants;
import com.valvidex.labs.views.AppsRecyclerView;
import com.valvidex.labs.views.DiscoverRecyclerView;
import com.valvidex.labs.views.WallpapersRecyclerView;
import com.valvidex.labs.views.XposedRecyclerView;

public class MainViewPagerAdapter extends PagerAdapter {

    // Bound by MainViewPagerAdapter_ViewBinding
    DiscoverRecyclerView allDiscover;
    AppsRecyclerView allApps;
    XposedRecyclerView allXposed;
    WallpapersRecyclerView allWallpapers;
    
    Activity mActivity;
    
    public MainViewPagerAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return Constants.TAB_IDS.length;
    }
    
    /**
     * Maps pager positions to lists: 0 is apps, 1 is Xposed, 2 is wallpapers and 3 is discover;
     * any other position does nothing.
     */
    public void scrollToTop(int position) {
    	switch(position){
    	case 0:
    		 allApps.scrollToPosition(0);
    		break;
    	case 1:
    		 allXposed.scrollToPosition(0);
    		break;
    	case 2:
    		 allWallpapers.scrollToPosition(0);
    		break;
    	case 3:
    		 allDiscover.scrollToPosition(0);
    		break;
    	};
    };

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getResources().getString(Constants.TAB_TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        MainTabView tab = new MainTabView(mActivity, position);
        collection.addView(tab, 0);
        return tab;
    }
    
    /**
     * Re-runs the attach hook of three lists; if they are still null because no bind has happened,
     * the exception is swallowed and resuming goes on.
     */
    public void onResume() {
        try {
            allApps.onAttachedToWindow();
            allXposed.onAttachedToWindow();
            allWallpapers.onAttachedToWindow();
        } catch (Exception e) {
            // We can safely ignore this Exception.
        }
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
        // Looks the views up by id inside the whole pager container through
        // MainViewPagerAdapter_ViewBinding. All four ids must be present by then, or binding
        // throws.
        ButterKnife.bind(this, v);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
