package com.valvidex.labs.one.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.SearchPlusRequest;
import com.valvidex.labs.one.interfaces.IRefreshButtonClick;
import com.valvidex.labs.one.ui.listener.InfiniteRecyclerLoadHelper;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.search.entities.ThreadContainer;

/**
 * Handles thread search
 */
public class SearchPlusThreadFragment extends SearchPlusBaseFragment implements IRefreshButtonClick {

    // Global data
    Context mContext;

    // Used to store search
    private SearchPlusThreadAdapter mAdapter;

    // Our search query
    String mSearchTerm;

    // Max pages to load
    int mTotalPages;

    /**
     * We simply need to create and setup the adapter on create, better done here
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

        // Used to show search results
        mAdapter = new SearchPlusThreadAdapter(mContext, this, new ClickListener());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up our refresh click listener
        refreshButton.setClickListener(this);

        // Set up the adapter
        mRecyclerView.setAdapter(mAdapter);
        // Register the event bus
        Hub.getEventBus().register(this);

        // Re-populate if available
        if (!mAdapter.isEmpty()) {
            // Update the items
            mAdapter.refreshItems(getContext());

            // Updating the empty state
            UIUtils.updateEmptyViewState(getView(), mRecyclerView, mAdapter.getItemCount());

            // mTotalPages is the last page index, one less than the page count, so 0 or less means
            // one page at most. Then the search runs again from page 0.
            if (mTotalPages > 0) {
                // Handle infinite scroll and setup the initial page
                mInfiniteScrollListener = new InfiniteRecyclerLoadHelper(mRecyclerView,
                        new InfiniteLoadCallback(), mTotalPages, null);
                mInfiniteScrollListener.setInitialPage(mAdapter.getCurrentPage());
            } else
                refreshButtonClicked(false);
        }
    }

    /**
     * Search request is triggered via posting the Query
     *
     * @param spr
     */
    @Subscribe
    public void onSearchPlusRequest(SearchPlusRequest spr) {
        mSearchTerm = spr.getSearchTerm();

        // Jump to the top
        mRecyclerView.scrollToPosition(0);

        // Trigger a new search
        refreshButtonClicked(true);
    }

    @Override
    public void refreshButtonClicked(boolean showProgressBar) {
        super.refreshButtonClicked(showProgressBar);
        // This always searches page 0, so the list is replaced and the scroll helper is built
        // again.
        mAdapter.search(mSearchTerm);
    }

    public void setupInfiniateScrollListener(ThreadContainer threadContainer, final int currentPage) {
        // A nbPages that is not a number throws NumberFormatException during parsing.
        mTotalPages = Integer.valueOf(threadContainer.nbPages);
        //total pages = 1 ponds total pages - 1
        //0                     -1
        //1                     0
        //2                     1
        // that is what we are doing here
        --mTotalPages;

        // Unlike the section fragment, this helper is not poked by hand after setup, so a short
        // first page waits for a scroll.
        mInfiniteScrollListener = new InfiniteRecyclerLoadHelper(mRecyclerView,
                new InfiniteLoadCallback(), mTotalPages, null);
        mInfiniteScrollListener.setInitialPage(currentPage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Be reliable and unregister the event bus
        Hub.getEventBus().unregister(this);
    }

    /**
     * Delegate is required for click listeners since the ViewHolder is static
     */
    protected class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String url = (String) v.getTag(R.id.algolia_url);
            Utils.launchInternalUrl(mContext, url, true);
        }
    }

    /**
     * Need to hook back into the parent adapter to ensure we correctly render the data
     */
    private class InfiniteLoadCallback implements InfiniteRecyclerLoadHelper.Callback {

        @Override
        public void loadMoreData(int page) {
            // Load in more data
            if (isAdded())
                mAdapter.search(mSearchTerm, page);
        }
    }

}
