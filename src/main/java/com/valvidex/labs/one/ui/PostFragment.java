/*
 * Shows one page of a thread's posts. The factories store a thread, thread id, page or post id,
 * and onCreate copies these into fields. load picks one of three requests from them: by post id
 * when no thread id is known, the first unread page when the page is 0, or else the given page.
 * Each reply goes to switchToFragment, which refreshes the fields from the response and rebuilds
 * the rows and the menu. Paging, edit results and refresh events all change mPage or mPostId and
 * then call load again.
 */
package com.valvidex.labs.one.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.one.api.inteface.PostClient;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;
import com.valvidex.labs.one.api.model.response.container.ResponsePostContainer;
import com.valvidex.labs.one.api.retrofit.RetrofitPostClient;
import com.valvidex.labs.one.event.post.RefreshPostAdapter;
import com.valvidex.labs.one.model.augmented.AugmentedPost;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.one.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One page of a thread's posts. From here the thread is searched (ThreadSearchFragment), the
 * user's own post is edited (EditPostFragment), an image opens full screen and a post is
 * refreshed (PostRefreshView).
 */
public class PostFragment extends Fragment implements UIUtils.RowListener, ThreadSearchFragment.Callback {
    private static final String THREAD = "thread";
    private static final String THREAD_ID = "thread_id";
    private static final String PAGE = "page";
    private static final String POST_ID = "post_id";
    private static final int MENU_SEARCH = 1, MENU_PREVIOUS = 2, MENU_NEXT = 3;
    /**
     * Captures the src of an img tag, single- or double-quoted. It is used both to pick a row's
     * image and to strip images from the post text.
     */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"'][^>]*>");

    private UIUtils.RowAdapter mAdapter;
    private UnifiedThread mThread;
    private String mThreadId;
    /**
     * Page shown (1-based); 0 asks for the page of the first unread post.
     */
    private int mPage;
    /**
     * Total pages from the last reply. It stays 0 until a reply arrives, which keeps the next-page
     * item disabled.
     */
    private int mTotalPages;
    /**
     * The post to scroll to after a load; 0 scrolls to the top.
     */
    private int mPostId;

    /**
     * The thread at the page, scrolled to the post (0: the top).
     */
    public static PostFragment createInstance(UnifiedThread thread, int page, int postId) {
        Bundle args = new Bundle();
        args.putParcelable(THREAD, thread);
        args.putString(THREAD_ID, thread.getThreadId());
        args.putInt(PAGE, page);
        args.putInt(POST_ID, postId);
        PostFragment fragment = new PostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The thread of a link: at the first unread post, or else at its first page.
     */
    public static PostFragment createForThread(String threadId, boolean unread) {
        Bundle args = new Bundle();
        args.putString(THREAD_ID, threadId);
        // Page 0 is the marker that load turns into the unread request.
        args.putInt(PAGE, unread ? 0 : 1);
        PostFragment fragment = new PostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page of a thread holding the post.
     */
    public static PostFragment createForPost(int postId) {
        // Only the post id is set, so load fetches by post and the reply supplies the thread and
        // page.
        Bundle args = new Bundle();
        args.putInt(POST_ID, postId);
        PostFragment fragment = new PostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Every factory sets arguments. Missing keys read as null or 0, which is how load tells
        // the cases apart.
        mThread = getArguments().getParcelable(THREAD);
        mThreadId = getArguments().getString(THREAD_ID);
        mPage = getArguments().getInt(PAGE);
        mPostId = getArguments().getInt(POST_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.one_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = UIUtils.setupList(view, this);
        if (mThread != null)
            UIUtils.getSupportActionBar(getActivity()).setTitle(mThread.getTitle());
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onRefreshPost runs only while the
        // fragment is resumed.
        Hub.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Hub.getEventBus().unregister(this);
    }

    private void load() {
        // The view is captured now for the error path. Both callbacks check isAdded because a
        // reply can arrive after the fragment has left its activity.
        final View view = getView();
        Callback<ResponsePostContainer> callback = new Callback<ResponsePostContainer>() {
            @Override
            public void success(ResponsePostContainer container, Response response) {
                if (isAdded()) switchToFragment(container);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) UIUtils.showError(view);
            }
        };
        PostClient client = RetrofitPostClient.getClient(getActivity());
        // For example, createForPost(42) has no thread id and asks for post 42, while
        // createForThread(id, true) has page 0 and asks for the unread page.
        if (mThreadId == null)
            client.getPostAsync(String.valueOf(mPostId), callback);
        else if (mPage == 0)
            client.getUnreadPostsAsync(mThreadId, callback);
        else
            client.getPostsAsync(mThreadId, mPage, callback);
    }

    /**
     * Shows the page and scrolls to the post it names.
     */
    @Override
    public void switchToFragment(ResponsePostContainer container) {
        // The reply is the source of truth: a by-post or unread request learns its thread, page
        // and total pages here. mPostId keeps its value when the reply names no post.
        mThread = container.thread;
        mThreadId = container.thread.getThreadId();
        mPage = container.currentPage;
        mTotalPages = container.totalPages;
        if (container.postId != 0)
            mPostId = container.postId;
        UIUtils.getSupportActionBar(getActivity()).setTitle(mThread.getTitle());
        UIUtils.getSupportActionBar(getActivity()).setSubtitle(getString(R.string.forum_page, mPage, mTotalPages));

        List<UIUtils.Row> rows = new ArrayList<>();
        int scrollTo = 0;
        for (AugmentedPost post : container.posts) {
            UIUtils.Row row = new UIUtils.Row();
            String text = post.getPageText() == null ? "" : post.getPageText();
            // The first img src becomes the row image, every img tag is removed, and the rest is
            // turned from HTML into plain text and trimmed. For example, a paragraph holding Hi
            // and an img tag with src a.png gives image a.png and text Hi.
            Matcher image = IMAGE.matcher(text);
            if (image.find())
                row.imageUrl = image.group(1);
            row.title = post.getUserName();
            row.subtitle = Utils.getRelativeDate(post.getDate());
            row.text = Html.fromHtml(IMAGE.matcher(text).replaceAll("")).toString().trim();
            row.refreshable = true;
            row.item = post;
            // The row index of the post matching mPostId becomes the scroll target. With no match
            // it stays 0, and with several matches the last one wins.
            if (post.getPostId() == mPostId)
                scrollTo = rows.size();
            rows.add(row);
        }
        UIUtils.showRows(getView(), mAdapter, rows, getString(R.string.forum_empty));
        ((RecyclerView) getView().findViewById(R.id.forum_list)).scrollToPosition(scrollTo);
        // Rebuilds the options menu so that the previous and next items match the new page.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.search_thread_title);
        // For example, page 3 of 5 enables both items, page 5 of 5 disables next, and page 0 or a
        // page with no reply yet disables both.
        menu.add(Menu.NONE, MENU_PREVIOUS, Menu.NONE, R.string.forum_previous_page).setEnabled(mPage > 1);
        menu.add(Menu.NONE, MENU_NEXT, Menu.NONE, R.string.forum_next_page).setEnabled(mPage < mTotalPages);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a thread, as in a link-built fragment before its reply arrives, none of the
        // items act.
        if (mThread == null)
            return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_SEARCH:
                ThreadSearchFragment search = ThreadSearchFragment.createInstance(mThread);
                search.setTargetFragment(this, 0);
                search.show(getFragmentManager(), getString(R.string.search_thread_title));
                return true;
            case MENU_PREVIOUS:
            case MENU_NEXT:
                // Steps one page and clears mPostId, so the new page opens at its top.
                mPage += item.getItemId() == MENU_NEXT ? 1 : -1;
                mPostId = 0;
                load();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The user's own post opens the editor.
     */
    @Override
    public void onRowClick(int position, UIUtils.Row row) {
        AugmentedPost post = (AugmentedPost) row.item;
        // Only a post whose user id equals the stored userid pref opens the editor. Request code
        // 102 routes the editor's result to onActivityResult.
        String userId = Hub.getSharedPrefsHelper().getPref("userid");
        if (userId != null && userId.equals(post.getUserId())) {
            EditPostFragment edit = EditPostFragment.createInstance(mThread, new AugmentedPost[] { post });
            edit.setTargetFragment(this, 102);
            edit.show(getFragmentManager(), getString(R.string.forum_edit_post));
        }
    }

    @Override
    public void onImageClick(UIUtils.Row row) {
        Intent intent = new Intent(getActivity(), FullscreenImageViewer.class);
        intent.putExtra("src", row.imageUrl);
        // The viewer receives the URL and the URL's last path segment as the file name.
        intent.putExtra("filename", Uri.parse(row.imageUrl).getLastPathSegment());
        startActivity(intent);
    }

    /**
     * 102: a post was edited; the page is shown again with it, and a new title is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("TITLE_CHANGED", false))
                UIUtils.getSupportActionBar(getActivity()).setTitle(data.getStringExtra("NEW_TITLE"));
            load();
        }
    }

    @Subscribe
    public void onRefreshPost(RefreshPostAdapter refresh) {
        // The row's post becomes the scroll target, so the reloaded page returns to that post.
        mPostId = ((AugmentedPost) mAdapter.getRow(refresh.position).item).getPostId();
        load();
    }
}
