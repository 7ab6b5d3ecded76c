/*
 * Shows a vertical list backed by an AppIgnoredAdapter that is created once the view is inflated.
 * Callers run init to fill it with installed apps, and detaching from the window closes the
 * adapter's Realm.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.AppIgnoredAdapter;

public class AppIgnoredRecyclerView extends RecyclerView {
    Context mContext;

    AppIgnoredAdapter adapter;

    public AppIgnoredRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.closeRealm();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        adapter = new AppIgnoredAdapter(mContext);
        setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        setLayoutManager(llm);
    }

    /**
     * Does nothing until onFinishInflate has created the adapter.
     */
    public void init() {
        if (adapter != null) {
            adapter.showInstalled();
        }
    }
}
