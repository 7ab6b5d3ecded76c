package com.valvidex.labs.one.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.SearchPlusRequest;
import com.valvidex.labs.one.interfaces.IRefreshButtonClick;
import com.valvidex.labs.one.ui.listener.InfiniteRecyclerLoadHelper;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.search.entities.SectionContainer;

/**
 * Handles section search
 */
public class SearchPlusSectionFragment extends SearchPlusBaseFragment implements IRefreshButtonClick {

    // Global data
    Context mContext;

    // Used to store search
    private SearchPlusSectionAdapter mAdapter;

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

        // The adapter holds this context until refreshItems replaces it with the one from a new
        // view.
        mContext = getContext();

        // Used to show search results
        mAdapter = new SearchPlusSectionAdapter(mContext, this, new ClickListener());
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

            // mTotalPages holds the last page index, so 0 or less means there is no second page.
            // Here the search is sent again from page 0.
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
        // Only the term is kept here; refreshButtonClicked always searches from page 0 with it.
        mSearchTerm = spr.getSearchTerm();

        // Jump to the top
        mRecyclerView.scrollToPosition(0);

        // Trigger a new search
        refreshButtonClicked(true);
    }

    @Override
    public void refreshButtonClicked(boolean showProgressBar) {
        super.refreshButtonClicked(showProgressBar);
        // Always page 0, so the adapter replaces its list when the reply comes back.
        mAdapter.search(mSearchTerm);
    }

    public void setupInfiniateScrollListener(SectionContainer sectionContainer, final int currentPage) {
        // nbPages comes as a string and is parsed, so text that is not a number throws
        // NumberFormatException.
        mTotalPages = Integer.valueOf(sectionContainer.nbPages);
        //total pages = 1 ponds total pages - 1
        //0                     -1
        //1                     0
        //2                     1
        // that is what we are doing here
        --mTotalPages;

        // A new helper is made for each page-0 reply, so the page count from an earlier query is
        // not kept.
        mInfiniteScrollListener = new InfiniteRecyclerLoadHelper(mRecyclerView,
                new InfiniteLoadCallback(), mTotalPages, null);
        mInfiniteScrollListener.setInitialPage(currentPage);
        //check if need to call load more
        mInfiniteScrollListener.onScrolled(mRecyclerView, 0, 0); //manually call
        mInfiniteScrollListener.onScrollStateChanged(mRecyclerView, RecyclerView.SCROLL_STATE_IDLE); //manually call scroll state change
    }

    @Override
    public void onDestroyView() {
        // This is paired with the register in onViewCreated, so every new view registers exactly
        // once.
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
            // The tag is set in onBindViewHolder; the only clicks wired are on inner_cont, which
            // holds the tag.
            String url = (String) v.getTag(R.id.algolia_url);
            Utils.launchInternalUrl(mContext, url, true);
        }
    }

    /**
     * Need to hook back into the parent adapter to ensure we correctly render the data
     */
    private class InfiniteLoadCallback implements InfiniteRecyclerLoadHelper.Callback {

        /**
         * A reply that lands after the fragment has been detached starts no further search.
         */
        @Override
        public void loadMoreData(int page) {
            // Load in more data
            if (isAdded())
                mAdapter.search(mSearchTerm, page);
        }
    }

}
