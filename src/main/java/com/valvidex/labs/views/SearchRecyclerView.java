/*
 * A RecyclerView that shows the full search list through a SearchListAdapter. It gets a
 * LinearLayoutManager and the adapter once inflated. setSearchList and clearSearchList pass
 * straight to the adapter, so they work only after onFinishInflate has run.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.SearchListAdapter;
import com.valvidex.labs.entities.SearchList;
import com.valvidex.labs.interfaces.ISearchRecyclerView;

public class SearchRecyclerView extends RecyclerView implements ISearchRecyclerView {

    Context mContext;
    LinearLayoutManager mLayoutManager;
    SearchListAdapter adapter;

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Tells the RecyclerView that adapter content changes don't alter its own size.
        setHasFixedSize(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setSearchList(SearchList[] sr, int tabType) {
        adapter.setSearchList(sr, tabType);
    }

    @Override
    public void clearSearchList() {
        adapter.clearSearchList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLayoutManager = new LinearLayoutManager(mContext);

        setLayoutManager(mLayoutManager);

        adapter = new SearchListAdapter(mContext);
        setAdapter(adapter);
        // The adapter gets this view as its listener only after it has been set on the
        // RecyclerView.
        adapter.setViewListener(this);
    }

}
