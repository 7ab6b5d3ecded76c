/*
 * Shows wallpapers from WallpapersAdapter in a grid. Inflation builds the adapter, installs the
 * grid layout manager, registers the adapter and loads its data from the database. Registration
 * then follows window attach and detach, and detach also closes the adapter's Realm.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.WallpapersAdapter;

public class WallpapersRecyclerView extends BaseRecyclerView {
	WallpapersAdapter adapter;

	public WallpapersRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The adapter is created only in onFinishInflate(), so a view built in code rather than
		// inflated from a layout has none here.
		if(adapter != null) {
			adapter.register();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// No null check here, so detaching a view that never went through onFinishInflate() would
		// throw.
		adapter.unregister();
		adapter.closeRealm();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		adapter = new WallpapersAdapter(mContext);
		adapter.setHasStableIds(true);
		setAdapter(adapter);
		// Must run after the adapter is assigned, because the span lookup installed there queries
		// it.
		setLayoutManager();

		adapter.setViewListener(this);
		adapter.register();
		init();
	}

	@Override
	protected void setLayoutManager() {
		super.setLayoutManager();

		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				// An empty cell fills the whole row; with a span count of 3 it takes all 3
				// columns, while any other item takes 1.
				return adapter.isEmpty(i) ? mGridLayoutManager.getSpanCount() : 1;
			}
		});
	}

  public void init() {
		if(adapter != null) adapter.populateFromDb();
  }
}
