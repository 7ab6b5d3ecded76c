package com.valvidex.labs.one.ui.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valvidex.labs.R;

/**
 * Asks for the next page when the list is scrolled near its end, one page at a time, up to the
 * last page index (0-based). A new helper replaces the one the list had before.
 */
public class InfiniteRecyclerLoadHelper extends RecyclerView.OnScrollListener {
    /**
     * Loads when the last visible row is within 2 of the end. With 20 items, showing position 18
     * triggers.
     */
    private static final int THRESHOLD = 2;

    private RecyclerView mRecyclerView;
    private final Callback mCallback;
    private final int mLastPage;
    private final LinearLayoutManager mLayoutManager;
    private int mCurrentPage;
    /**
     * Only onLoadFinished clears this. A load that ends without calling it stops all later pages.
     */
    private boolean mLoading;

    /**
     * @param layoutManager the list's manager, or null to use the one the list has
     */
    public InfiniteRecyclerLoadHelper(RecyclerView recyclerView, Callback callback, int lastPageIndex, LinearLayoutManager layoutManager) {
        mCallback = callback;
        mLastPage = lastPageIndex;
        mLayoutManager = layoutManager;
        updateRecyclerView(recyclerView);
    }

    public void updateRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null)
            mRecyclerView.removeOnScrollListener(this);
        // The tag lets a new helper detach the list's previous one, even without a reference to
        // it.
        Object old = recyclerView.getTag(R.id.infinite_load_helper);
        if (old instanceof InfiniteRecyclerLoadHelper)
            recyclerView.removeOnScrollListener((InfiniteRecyclerLoadHelper) old);
        mRecyclerView = recyclerView;
        recyclerView.setTag(R.id.infinite_load_helper, this);
        recyclerView.addOnScrollListener(this);
    }

    public void setInitialPage(int page) {
        mCurrentPage = page;
    }

    public boolean hasMoreData() {
        // From page 0 with last index 3, pages 1, 2 and 3 get requested.
        return mCurrentPage < mLastPage;
    }

    public void onLoadFinished() {
        mLoading = false;
    }

    private LinearLayoutManager layoutManager() {
        // Throws ClassCastException if the list's manager isn't a LinearLayoutManager.
        return mLayoutManager != null ? mLayoutManager : (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    /**
     * First visible position, to restore the scroll later.
     */
    public int getLayoutPosition() {
        // An empty list gives NO_POSITION (-1), which is clamped to 0.
        return Math.max(0, layoutManager().findFirstVisibleItemPosition());
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager lm = layoutManager();
        if (!mLoading && hasMoreData() && lm.findLastVisibleItemPosition() >= lm.getItemCount() - THRESHOLD) {
            mLoading = true;
            // The page counts requested pages, not loaded ones.
            mCurrentPage++;
            mCallback.loadMoreData(mCurrentPage);
        }
    }

    public interface Callback {
        void loadMoreData(int page);
    }
}
