/*
 * Shows Xposed modules from XposedAdapter in a grid. Inflation creates the adapter and layout
 * manager, registers the adapter and loads its data from the database. Registration follows window
 * attach and detach, and detach also closes the adapter's Realm.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.XposedAdapter;

public class XposedRecyclerView extends BaseRecyclerView {
	XposedAdapter adapter;

	public XposedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The adapter exists only after onFinishInflate(), so a view created in code reaches this
		// with none.
		if(adapter != null) {
			adapter.register();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unlike attach, this assumes the adapter exists and would throw on a view that was never
		// inflated.
		adapter.unregister();
		adapter.closeRealm();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		adapter = new XposedAdapter(mContext);
		adapter.setHasStableIds(true);
		setAdapter(adapter);
		adapter.hasHeader();
		// Set after the adapter is assigned because the span lookup below reads it for every
		// position.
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
				// The header and empty cells stretch across the full row, for example all 2
				// columns when the span count is 2, while ordinary items take a single column.
				return (adapter.isHeader(i) || adapter.isEmpty(i)) ? mGridLayoutManager.getSpanCount() : 1;
			}
		});
	}

  public void init() {
		if(adapter != null) adapter.populateFromDb();
  }
}
