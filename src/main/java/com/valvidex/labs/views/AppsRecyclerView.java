/*
 * Shows a grid of apps on top of BaseRecyclerView's column sizing. Inflation creates an
 * AppsAdapter with stable ids and a header, installs the grid, registers the adapter and fills it
 * from the database. Attaching registers the adapter again, and detaching unregisters it and
 * closes its Realm.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.AppsAdapter;

public class AppsRecyclerView extends BaseRecyclerView {
    AppsAdapter adapter;

    public AppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (adapter != null) {
            adapter.register();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        adapter.unregister();
        adapter.closeRealm();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        adapter = new AppsAdapter(mContext);
        adapter.setHasStableIds(true);
        setAdapter(adapter);

        adapter.hasHeader();
        // Runs after the adapter exists, because the span lookup installed by the override queries
        // it for every position.
        setLayoutManager();

        adapter.setViewListener(this);

        adapter.register();

        init();
    }

    @Override
    protected void setLayoutManager() {
        super.setLayoutManager();
        // Header and empty-state positions take every column, for example all 3 spans of a
        // 3-column grid, while ordinary app cells take one.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ||
                        adapter.isEmpty(position) ? mGridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    public void init() {
        if (adapter != null) {
            adapter.populateFromDb();
        }
    }
}
