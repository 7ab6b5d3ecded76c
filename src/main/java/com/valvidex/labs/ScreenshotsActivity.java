/*
 * Shows the cached screenshots in a swipeable pager, opening at the position sent by the tap
 * handler in ScreenshotHelper.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valvidex.labs.tabs.ScreenshotsPagerAdapter;

public class ScreenshotsActivity extends Activity {
	int mPosition;
	ViewPager mPager;
	ScreenshotsPagerAdapter mPagerAdapter;
	ScreenshotsActivity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Utils.forceEnglish(this);
		super.onCreate(savedInstanceState);

		mInstance = this;

		if (Hub.mAppScreenshotsCache == null) {
			onBackPressed();
		}

		setContentView(R.layout.activity_screenshots);

		mPagerAdapter = new ScreenshotsPagerAdapter(this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);
		// Keeps three pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(3);

		// Falls back to page 1 when no position extra was sent.
		mPosition = getIntent().getIntExtra("transition_position", 1);
		mPager.setCurrentItem(mPosition);

		// Only report on first creation, not when the activity is recreated
		if (Hub.mItem != null && savedInstanceState == null) {
			EventHelper.ScreenshotViewed(Hub.mItem.title, Hub.mItem.tabType);
		}
	}
}
