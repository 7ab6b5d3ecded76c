/*
 * Shows a vertical list of categories. Inflation gives it a LinearLayoutManager and a
 * CategoriesAdapter that reports back to this view. initialize then passes a tab type to the
 * adapter before starting it.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.CategoriesAdapter;
import com.valvidex.labs.interfaces.ICategoriesRecyclerView;

public class CategoriesRecyclerView extends RecyclerView implements ICategoriesRecyclerView {
    CategoriesAdapter adapter;
    LinearLayoutManager mLayoutManager;
    Context mContext;

    public CategoriesRecyclerView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        setHasFixedSize(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutManager = new LinearLayoutManager(mContext);
        setLayoutManager(mLayoutManager);
        adapter = new CategoriesAdapter(mContext);
        setAdapter(adapter);
        adapter.setViewListener(this);
    }

    /**
     * Works only after inflation, since the adapter is created in onFinishInflate. The tab type is
     * set ahead of the adapter's own initialize.
     */
    public void initialize(int tabType) {
        adapter.setTabType(tabType);
        adapter.initialize();
    }
}
