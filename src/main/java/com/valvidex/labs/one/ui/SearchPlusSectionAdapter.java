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
import com.valvidex.labs.search.entities.Section;
import com.valvidex.labs.search.entities.SectionContainer;
import com.valvidex.labs.search.handlers.SectionSearch;
import com.valvidex.labs.search.interfaces.ISectionSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import java.util.ArrayList;

import trikita.log.Log;

/**
 * Section search adapter containing basic search functionality, along with click
 * listeners for item click
 */
class SearchPlusSectionAdapter extends RecyclerView.Adapter<SearchPlusSectionAdapter.ViewHolder>
        implements ISectionSearch {

    /**
     * The footer is only ever the one slot after the last result, so these two view types are all
     * onCreateViewHolder handles.
     */
    final int ITEM_VIEWTYPE = 0;
    final int FOOTER_VIEWTYPE = 1;

    // Global data
    Context context;
    SearchPlusSectionFragment fragment;

    // This is the size of the footer
    private int mFooterItemCount;

    // Used to store search
    ArrayList<Section> mSection;

    // Search handler
    SectionSearch sectionSearchHandler;

    // We're on page currentPage
    int currentPage;

    // The page last asked for
    int loadingPage;

    SearchPlusSectionFragment.ClickListener clickListener;

    /**
     * Simple constructor
     *
     * @param context
     * @param clickListener
     */
    SearchPlusSectionAdapter(Context context, SearchPlusSectionFragment searchPlusSectionFragment,
                             SearchPlusSectionFragment.ClickListener clickListener) {
        this.context = context;
        this.fragment = searchPlusSectionFragment;
        this.clickListener = clickListener;
        sectionSearchHandler = new SectionSearch(this);
    }

    @Override
    public SearchPlusSectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // We're responsible for inflating the item view and creating our own view holder
        View v = null;

        switch (viewType) {
            case ITEM_VIEWTYPE:
                // Whip up an item and set the ripple wait for it
                v = LayoutInflater.from(context).inflate(R.layout.one_search_plus_section_item,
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
    public void onBindViewHolder(SearchPlusSectionAdapter.ViewHolder holder, int position) {
        // Fast exit for footer view
        if (getItemViewType(position) == FOOTER_VIEWTYPE)
            return;

        // getItemViewType already sent the footer slot away, so position is always below
        // mSection.size() here.
        Section section = mSection.get(position);
        Log.d("position [%s] section title [%s]", position, section.getTitle());

        String description = section.getDescription();

        // Some sections have no description
        if (description != null && !description.isEmpty()) {
            holder.itemText.setText(description);
            holder.itemText.setVisibility(View.VISIBLE);
        } else {
            holder.itemText.setVisibility(View.GONE);
        }
        // Titles go through Html.fromHtml, so markup in them is rendered instead of shown as text.
        holder.sectionTitle.setText(Html.fromHtml(section.getTitle()));
        // The click listener reads this tag to pick the URL, so a recycled holder must have it set
        // again on every bind.
        holder.innerCont.setTag(R.id.algolia_url, section.url);

        // The shown rank counts from one: position 0 reads "#1".
        holder.resultPosition.setText(String.format("#%s", position + 1));
    }

    @Override
    public int getItemViewType(int position) {
        // This relies on mSection being non-null, because getSearchResultSize does not check it.
        // With 10 results, position 10 is the footer.
        return position == getSearchResultSize()
                ? FOOTER_VIEWTYPE
                : ITEM_VIEWTYPE;
    }

    @Override
    public int getItemCount() {
        // Items come before the optional footer; with 10 results and more pages to load this gives
        // 11.
        return (mSection != null ? getSearchResultSize() : 0) + mFooterItemCount;
    }

    /**
     * A reply for page 0 replaces the whole list. Any later page appends to it, which needs
     * mSection to have been set by an earlier page 0.
     */
    @Override
    public void sectionSearchCompleted(SectionContainer sectionContainer) {
        // Overall initial view state
        currentPage = Integer.valueOf(sectionContainer.page);

        // For page 0, we clear everything and start anew
        if (currentPage == 0) {

            // Render up the search results
            mSection = sectionContainer.getSections();

            // This must run before hasMoreData is read, because it sets the page total that
            // decides whether a footer is shown.
            fragment.setupInfiniateScrollListener(sectionContainer, currentPage);

            // Set the footer count
            mFooterItemCount = fragment.hasMoreData() ? 1 : 0;

            Log.d("mFooterItemCount [%s] mSection size [%s] totalPages [%s]", mFooterItemCount,
                    mSection.size(), fragment.mTotalPages);

            // Show results list instead of the alternative view
            fragment.showResultsList(mSection.size() == 0 ?
                    context.getString(R.string.search_thread_results_none,
                            sectionContainer.query) : null, mSection.size(),
                    false);

            // The list and the footer can both change at once, so the whole set is rebuilt instead
            // of sending range notices.
            notifyDataSetChanged();
        } else {
            // If we're not on the first page, this is a nice and clean load more
            // addAll just append
            int rangeInsertIndex = getSearchResultSize();
            mSection.addAll(sectionContainer.getSections());

            Log.d("rangeInsert count [%s] getSections Size [%s]", rangeInsertIndex,
                    sectionContainer.getSections().size());

            // The footer stays after the new rows, because the range notice comes before any
            // footer removal.
            notifyItemRangeInserted(rangeInsertIndex, sectionContainer.getSections().size());

            if (!fragment.hasMoreData())
                removeFooter();
        }

        fragment.onLoadFinished();
    }

    @Override
    public void sectionSearchFailed() {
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

    /**
     * A null list counts as empty, so callers can ask before the first search comes back.
     */
    public boolean isEmpty() {
        return mSection == null || mSection.isEmpty();
    }

    /**
     * This swaps in the context of the new view, so later inflation and string lookups do not use
     * one from an old view.
     */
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
        // The first flag is the index name the search goes to; all results come back through
        // sectionSearchHandler.
        loadingPage = page;
        DeviceHelper.startSearch("prod_SECTIONS", searchString, page, sectionSearchHandler, false);
    }

    private int getSearchResultSize() {
        return mSection.size();
    }

    /**
     * The count is zeroed first, so getItemCount then gives the index the footer held. With 15
     * items the footer was at 15 and 15 is removed. With no footer shown, e.g. after a failed
     * load-more removed it, there is no row to remove.
     */
    public void removeFooter() {
        if (mFooterItemCount == 0) return;
        mFooterItemCount = 0;
        notifyItemRemoved(getItemCount());
    }

    /**
     * View holder pattern support for items in the recycler view
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTitle;
        TextView resultPosition;
        TextView itemText;
        RelativeLayout innerCont;

        View root;

        /**
         * Binding by ButterKnife tolerates missing ids, so a footer holder keeps its item fields
         * null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
