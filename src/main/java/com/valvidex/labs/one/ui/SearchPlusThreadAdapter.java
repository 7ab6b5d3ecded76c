package com.valvidex.labs.one.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.search.entities.Thread;
import com.valvidex.labs.search.entities.ThreadContainer;
import com.valvidex.labs.search.handlers.ThreadSearch;
import com.valvidex.labs.search.interfaces.IThreadSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import java.util.ArrayList;

import trikita.log.Log;

public class SearchPlusThreadAdapter extends RecyclerView.Adapter<SearchPlusThreadAdapter.ViewHolder>
        implements IThreadSearch {

    /**
     * Only the footer slot after the last result takes the second view type.
     */
    final int ITEM_VIEWTYPE = 0;
    final int FOOTER_VIEWTYPE = 1;

    // Global data
    Context context;
    SearchPlusThreadFragment fragment;

    // This is the size of the footer
    private int mFooterItemCount;

    // Used to store search
    ArrayList<Thread> mThread;

    // Search handler
    ThreadSearch threadSearchHandler;

    // We're on page currentPage
    int currentPage;

    // The page last asked for
    int loadingPage;

    SearchPlusThreadFragment.ClickListener clickListener;
    static final int FIRST_POST_PARSE_LENGTH = 300;

    /**
     * Simple constructor
     *
     * @param context
     * @param clickListener
     */
    public SearchPlusThreadAdapter(Context context, SearchPlusThreadFragment searchPlusThreadFragment,
                                   SearchPlusThreadFragment.ClickListener clickListener) {
        this.context = context;
        this.fragment = searchPlusThreadFragment;
        this.clickListener = clickListener;
        threadSearchHandler = new ThreadSearch(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // We're responsible for inflating the item view and creating our own view holder
        View v = null;

        switch (viewType) {
            case ITEM_VIEWTYPE:
                // Whip up an item and set the ripple wait for it
                v = LayoutInflater.from(context).inflate(R.layout.one_search_plus_thread_item,
                        parent, false);
                Utils.addRippleToView(context, v.findViewById(R.id.inner_cont), 0, R.color.accent);

                // Add the onclick hook
                View innerCont = v.findViewById(R.id.inner_cont);
                innerCont.setOnClickListener(clickListener);
                break;
            case FOOTER_VIEWTYPE:
                // Whip up a footer and return it directly
                View footer = LayoutInflater.from(context).inflate(R.layout.one_load_more_progress_bar_only,
                        parent, false);
                return new ViewHolder(footer);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fast exit for footer view
        if (getItemViewType(position) == FOOTER_VIEWTYPE)
            return;

        // The footer returns early above, so position is below mThread.size() here.
        Thread thread = mThread.get(position);
        Log.d("position [%s] thread title [%s]", position, thread.getTitle());
        // The thread date is taken as seconds and made milliseconds; for example 1000 becomes
        // 1000000. The long literal keeps large values from overflowing int.
        holder.date.setText(com.valvidex.labs.one.util.Utils.getRelativeDate(thread.getThreadDate() * 1000L, false));

        // The first post is cut to at most FIRST_POST_PARSE_LENGTH chars before HTML parsing;
        // shorter text is kept whole. The cut can split a tag or entity.
        holder.itemText.setText(Html.fromHtml(
                thread.highlightResult.firstPostText.value.substring(0,
                        Math.min(thread.highlightResult.firstPostText.value.length(),
                                FIRST_POST_PARSE_LENGTH))));

        holder.threadTitle.setText(thread.getTitle());
        holder.forumTitle.setText(thread.forumTitle);
        holder.replyCount.setText(com.valvidex.labs.one.util.Utils.shortNumString(thread.threadReplies));
        // The click listener reads this URL tag, so it is set again on every bind.
        holder.innerCont.setTag(R.id.algolia_url, thread.url);

        holder.resultPosition.setText(String.format("#%s", position + 1));
    }

    @Override
    public int getItemViewType(int position) {
        // A null mThread would throw here, because getSearchResultSize does not check it.
        return position == getSearchResultSize()
                ? FOOTER_VIEWTYPE
                : ITEM_VIEWTYPE;
    }

    @Override
    public int getItemCount() {
        // Rows come first, then zero or one footer.
        return (mThread != null ? getSearchResultSize() : 0) + mFooterItemCount;
    }

    /**
     * A page-0 reply replaces the list; a later page appends and needs a list already built by
     * page 0.
     */
    @Override
    public void threadSearchCompleted(ThreadContainer threadContainer) {
        // Overall initial view state
        currentPage = Integer.valueOf(threadContainer.page);

        // For page 0, we clear everything and start anew
        if (currentPage == 0) {

            // Render up the search results
            mThread = threadContainer.getThreads();

            // This sets the page total that hasMoreData reads on the next line.
            fragment.setupInfiniateScrollListener(threadContainer, currentPage);

            // Set the footer count
            mFooterItemCount = fragment.hasMoreData() ? 1 : 0;

            // Show results list instead of the alternative view
            fragment.showResultsList(mThread.size() == 0 ?
                    context.getString(R.string.search_thread_results_none,
                            threadContainer.query) : null, mThread.size(),
                    false);

            notifyDataSetChanged();
        } else {
            // If we're not on the first page, this is a nice and clean load more
            // addAll just append
            int rangeInsertIndex = getSearchResultSize();
            mThread.addAll(threadContainer.getThreads());

            Log.d("rangeInsert count [%s] getThreads Size [%s]", rangeInsertIndex,
                    threadContainer.getThreads().size());
            // The footer is removed only after the insert notice, so the indexes stay in order.
            notifyItemRangeInserted(rangeInsertIndex, threadContainer.getThreads().size());

            if (!fragment.hasMoreData())
                removeFooter();
        }

        fragment.onLoadFinished();
    }

    @Override
    public void threadSearchFailed() {
        // A failed load-more keeps the rows shown, ends its spinner and lets the page load again
        if (loadingPage > 0) {
            removeFooter();
            fragment.mInfiniteScrollListener.setInitialPage(currentPage);
            fragment.onLoadFinished();
            return;
        }
        fragment.showResultsList(context.getString(R.string.network_connection_error),
                0, true);
    }

    public boolean isEmpty() {
        return mThread == null || mThread.isEmpty();
    }

    public void refreshItems(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    // Kick off search on page 0
    public void search(String searchString) {
        search(searchString, 0);
    }

    // Kick off search on page page
    public void search(String searchString, int page) {
        // The results come back to threadSearchHandler, through threadSearchCompleted or
        // threadSearchFailed.
        loadingPage = page;
        DeviceHelper.startSearch("prod_THREADS", searchString, page, threadSearchHandler, false);
    }

    private int getSearchResultSize() {
        return mThread.size();
    }

    /**
     * Once the count is zero, getItemCount gives the footer's old index: with 30 rows that is 30.
     */
    public void removeFooter() {
        // No footer is shown, e.g. after a failed load-more removed it, so there is no row to remove.
        if (mFooterItemCount == 0) return;
        mFooterItemCount = 0;
        notifyItemRemoved(getItemCount());
    }

    /**
     * View holder pattern support for items in the recycler view
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView threadTitle;
        TextView forumTitle;
        TextView resultPosition;
        TextView date;
        TextView replyCount;
        TextView itemText;
        RelativeLayout innerCont;

        View root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
