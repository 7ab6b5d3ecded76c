/*
 * Shows paged search results for posts inside one thread as a header row, one row per post, and an
 * optional progress footer. search hands a request to DeviceHelper together with a PostSearch that
 * wraps this adapter, and results come back through postSearchCompleted or postSearchFailed. Page
 * 0 replaces the list, and later pages append to it. Every result is written to
 * Hub.mThreadSearchCache along with the accumulated list, so useOldThreadSearch can bring back the
 * rows, search term and scroll position for the same thread. Tapping a row opens its post and
 * posts a ThreadSearchClick event.
 */
package com.valvidex.labs.search.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.one.ui.ThreadSearchFragment;
import com.valvidex.labs.one.ui.helper.UrlParseHelper;
import com.valvidex.labs.search.entities.Post;
import com.valvidex.labs.search.entities.PostsContainer;
import com.valvidex.labs.search.entities.ThreadSearchClick;
import com.valvidex.labs.search.handlers.PostSearch;
import com.valvidex.labs.search.interfaces.IPostSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import trikita.log.Log;

public class ThreadSearchAdapter extends RecyclerView.Adapter<ThreadSearchAdapter.ViewHolder>
        implements IPostSearch {
    /**
     * Hit count and query of the page-0 result, shown in the header row.
     */
    String lastSearchQuery, lastSearchHits;
    /**
     * Posts in display order. Row i above the header shows mPost.get(i - 1). The cache keeps this
     * same list object.
     */
    private ArrayList<Post> mPost;
    Context context;
    ThreadSearchFragment fragment;
    /**
     * Either 1 or 0, depending on whether the progress row is counted after the posts.
     */
    private int mFooterItemCount = 0;
    private int currentPage;
    // The page last asked for
    private int loadingPage;
    String threadId;
    String threadTitle;
    PostSearch postSearchHandler;
    final int HEADER_VIEWTYPE = 0;
    final int ITEM_VIEWTYPE = 1;
    final int FOOTER_VIEWTYPE = 2;

    public ThreadSearchAdapter(Context context, ThreadSearchFragment fragment, String threadTitle, String threadId) {
        this.context = context;
        this.fragment = fragment;
        this.threadId = threadId;
        this.threadTitle = threadTitle;
        postSearchHandler = new PostSearch(this);
    }

    /**
     * A cached result whose first post belongs to another thread, or that has no posts, is
     * discarded, so a stale search is never shown.
     */
    public void useOldThreadSearch() {
        PostsContainer oldContainer = Hub.mThreadSearchCache;

        if (oldContainer != null && oldContainer.matchesThreadId(threadId)) {
            // The page number arrives as text and is parsed here.
            currentPage = Integer.valueOf(oldContainer.page);

            // Restores every page loaded before, not just the last container's hits.
            // mFooterItemCount is left unchanged, so no footer comes back.
            mPost = oldContainer.getAllPosts();
            lastSearchHits = oldContainer.nbHits;
            lastSearchQuery = oldContainer.query;

            // Setup scroll listener
            fragment.setupInfiniateScrollListener(oldContainer, currentPage > 0 ? currentPage : 0);

            fragment.restoreSearchTerm(lastSearchQuery);

            fragment.scrollToPosition(oldContainer.getLastPosition());

            notifyDataSetChanged();
        } else {
            Hub.mThreadSearchCache = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates a layout, and only item rows get a ripple on their clickable
        // container.
        View v = null;
        switch(viewType) {
            case HEADER_VIEWTYPE:
                v = LayoutInflater.from(context)
                        .inflate(R.layout.one_thread_search_header, parent, false);
                break;
            case ITEM_VIEWTYPE:
                v = LayoutInflater.from(context)
                        .inflate(R.layout.one_thread_search_item, parent, false);
                Utils.addRippleToView(context, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            case FOOTER_VIEWTYPE:
                v = LayoutInflater.from(context).inflate(R.layout.one_load_more_progress_bar_only, parent, false);
                return new ViewHolder(v);
        }
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer layout has none of the bound text views.
        if(getItemViewType(position) == FOOTER_VIEWTYPE) return;

        if(position == 0) {
            holder.postTitle.setText(Html.fromHtml(threadTitle));
            holder.postTitle.setVisibility(View.VISIBLE);

            // The format string takes the hit count first and the query second.
            holder.itemText.setText(String.format(context.getString(R.string.search_thread_found_results_text), lastSearchHits, lastSearchQuery));
        } else {
            holder.postTitle.setVisibility(View.GONE);

            Post post = mPost.get(position - 1);

            // Item text
            holder.itemText.setText(Html.fromHtml(post.highlightResult.postText.value));

            // Poster user name
            holder.posterUserName.setText(context.getString(R.string.search_thread_posted_by, post.postAuthor));

            // Post date
            holder.lastPostTime.setText(com.valvidex.labs.one.util.Utils.getRelativeDate(post.postDate * 1000L, true));

            // Post position
            holder.resultPosition.setText(String.format("#%s", position));

            // The URL is stored on the clickable view so that onClick can read it back without
            // knowing the row's position.
            holder.innerCont.setTag(R.id.algolia_url, post.url);
        }
    }

    /**
     * Every bound field is nullable because the footer layout lacks them. The click listener is
     * attached only when an inner container exists.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;

        @BindView(R.id.item_text) @Nullable TextView itemText;
        @BindView(R.id.post_title) @Nullable TextView postTitle;
        @BindView(R.id.poster_user_name) @Nullable TextView posterUserName;
        @BindView(R.id.last_post) @Nullable TextView lastPostTime;
        @BindView(R.id.result_position) @Nullable TextView resultPosition;

        @BindView(R.id.inner_cont) @Nullable View innerCont;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            ButterKnife.bind(this, itemView);
            if(innerCont != null) {
                innerCont.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the URL that onBindViewHolder tagged onto the clicked view. It opens the URL,
            // then posts the extracted post id, which may be null.
            final String openUrl = (String) v.getTag(R.id.algolia_url);
            Utils.launchInternalUrl(v.getContext(), openUrl, true);
            String postId = getPostId(openUrl);
            Hub.getEventBus().post(new ThreadSearchClick(postId));
        }

        
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 posts, rows are header 0, posts 1 to 3 and footer 4, since getSearchResultSize is
        // 4. This needs mPost to be non-null.
        if(position == getSearchResultSize()) {
            // Last item should always be the progress bar
            return FOOTER_VIEWTYPE;
        }

        if (position == 0) {
           return HEADER_VIEWTYPE;
        } else {
            return ITEM_VIEWTYPE;
        }
    }

    @Override
    public int getItemCount() {
        // Header plus posts plus footer. For 3 posts with more data to load, that is 1 + 3 + 1 =
        // 5.
        return (mPost != null ? getSearchResultSize() : 0) + mFooterItemCount;
    }

    public void search(String searchString) {
        search(searchString, 0);
    }

    public void search(String searchString, int page) {
        // Remembered so that postSearchFailed can tell a failed first page from a failed
        // load-more.
        loadingPage = page;
        DeviceHelper.startPostSearch(threadId, searchString, page, postSearchHandler);
    }

    @Override
    public void postSearchCompleted(PostsContainer returnContainer) {
        // The cache always holds the latest container. Its accumulated list is filled in below.
        Hub.mThreadSearchCache = returnContainer;

        currentPage = Integer.valueOf(returnContainer.page);

        if(currentPage == 0) {
            lastSearchHits = returnContainer.nbHits;
            lastSearchQuery = returnContainer.query;

            // getPosts returns a new list, so later pages can append to it without touching the
            // container's hits.
            mPost = returnContainer.getPosts();

            // Setup scroll listener
            fragment.setupInfiniateScrollListener(returnContainer, currentPage);

            // The footer is shown only while the fragment reports more pages, which depends on the
            // scroll listener set up just above.
            mFooterItemCount = fragment.hasMoreData() ? 1 : 0;

            // Passes a "no results" message only when the page is empty, and null otherwise.
            fragment.showResultsList(mPost.size() == 0 ? context.getString(R.string.search_thread_results_none, lastSearchQuery) : null, mPost.size(), false);

            notifyDataSetChanged();
        } else {
            // This is the index of the first new row, since header and old posts come before it.
            // With 20 posts, count is 21 and 10 new rows fill 21 to 30, pushing the footer to 31.
            final int count = getSearchResultSize();
            mPost.addAll(returnContainer.getPosts());

            Log.d("rangeInsert count [%s] getPosts Size [%s]", count, returnContainer.getPosts().size());
            notifyItemRangeInserted(count, returnContainer.getPosts().size());

            if(!fragment.hasMoreData()) {
                removeFooter();
            }
        }

        // Stores the shared, appended list so that a later restore gets every page and not only
        // this container's hits.
        Hub.mThreadSearchCache.setAllPosts(mPost);
        fragment.onLoadFinished();
    }

    private int getSearchResultSize() {
        // Counts the header row as well as the posts, so it also serves as the footer's position.
        return mPost.size() + 1;
    }

    public void removeFooter() {
        // No footer is shown, e.g. after a restore from the cache, so there is no row to remove.
        if(mFooterItemCount == 0) return;
        mFooterItemCount = 0;
        // Since the count was zeroed first, getItemCount now equals the old footer's index. With 3
        // posts, the count drops from 5 to 4 and row 4 is removed.
        notifyItemRemoved(getItemCount());
    }

    @Override
    public void postSearchFailed() {
        // A failed load-more keeps the rows shown, ends its spinner and lets the page load again
        if (loadingPage > 0) {
            removeFooter();
            fragment.setupInfiniateScrollListener(Hub.mThreadSearchCache, currentPage);
            return;
        }
        // A failed first page replaces the list with a network-error message and zero results.
        fragment.showResultsList(context.getString(R.string.network_connection_error), 0, true);
    }

    /**
     * Returns a post id taken from the last path segment when it matches POST_PATTERN, falling
     * back to the "p" query parameter. It returns null when the URL has no path segments or
     * neither source applies.
     */
    public static String getPostId(String url) {
        List<String> pathSegments = Uri.parse(url).getPathSegments();

        if (com.valvidex.labs.one.util.Utils.isCollectionEmpty(pathSegments))
            return null;

        final String lastPart = pathSegments.get(pathSegments.size() - 1);

        Matcher postMatcher = UrlParseHelper.POST_PATTERN.matcher(lastPart);

        if (postMatcher.matches() ) {
            // Only the first group is of interest
            int groupValue;

            // Parsing and re-printing drops leading zeros, so "007" becomes "7".
            groupValue = Integer.parseInt(postMatcher.group(1));

            return String.valueOf(groupValue);
        } else {
            String pLoc = Uri.parse(url).getQueryParameter("p");

            if(pLoc != null) {
                return pLoc;
            }
        }

        return null;
    }
}
