/*
 * Provides a retained fragment that inflates a list layout, binds its views with ButterKnife and
 * prepares the RecyclerView, leaving the infinite-scroll helper for subclasses to assign. Callers
 * report search outcomes through showResultsList, flag a network reload through
 * refreshButtonClicked, and relay paging state through hasMoreData and onLoadFinished. Those two
 * delegate straight to mInfiniteScrollListener, so it must be set before either is called.
 */
package com.valvidex.labs.one.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.XDALinerLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.one.ui.listener.InfiniteRecyclerLoadHelper;
import com.valvidex.labs.one.ui.widget.RefreshButton;
import com.valvidex.labs.one.util.UIUtils;

abstract public class SearchPlusBaseFragment extends Fragment {
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(android.R.id.empty)
    View emptyView;
    @BindView(R.id.refresh_button)
    RefreshButton refreshButton;
    @BindView(R.id.parent_cont)
    RelativeLayout parentCont;

    /**
     * Not assigned in this class; hasMoreData and onLoadFinished dereference it without a check.
     */
    protected InfiniteRecyclerLoadHelper mInfiniteScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the fragment instance, and so its fields, across configuration changes, while the
        // view is still inflated anew each time.
        setRetainInstance(true);
        return inflater.inflate(R.layout.one_search_plus_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Starts with the empty view hidden until the first result count arrives through
        // showResultsList.
        emptyView.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new XDALinerLayoutManager(getActivity()));
        ViewCompat.setOverScrollMode(mRecyclerView, ViewCompat.OVER_SCROLL_NEVER);
    }

    /**
     * The empty text is only updated when criteria are given, and updateEmptyText receives 0 when
     * success is true and 1 otherwise.
     */
    public void showResultsList(String verifySearchCriteria, int resultCount, boolean success) {
        UIUtils.updateEmptyViewState(parentCont, mRecyclerView, resultCount);
        if (verifySearchCriteria != null)
            UIUtils.updateEmptyText(emptyView, verifySearchCriteria, success ? 0 : 1);
    }

    public boolean hasMoreData() {
        return mInfiniteScrollListener.hasMoreData();
    }

    /**
     * When networkLoad is false nothing on screen changes.
     */
    public void refreshButtonClicked(boolean networkLoad) {
        if (networkLoad)
            UIUtils.showLoadingProgress(mRecyclerView, emptyView);
    }

    public void onLoadFinished() {
        mInfiniteScrollListener.onLoadFinished();
    }
}
