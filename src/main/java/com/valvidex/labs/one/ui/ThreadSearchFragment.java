/*
 * Shows a full-screen dialog that searches the posts of one thread. The thread comes in as a
 * parcelable argument, and the user types a term into an input dialog. The adapter then runs the
 * search, and later pages are fetched through an infinite-scroll helper that repeats the same term
 * with a page number. When Hub holds no cached search for this thread, onStart opens the input
 * dialog at once. The last scroll position is written back to that cache on destroy, and a chosen
 * post's response goes to the target fragment through Callback.
 */
package com.valvidex.labs.one.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.XDALinerLayoutManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;
import com.valvidex.labs.one.api.model.response.container.ResponsePostContainer;
import com.valvidex.labs.one.interfaces.IRefreshButtonClick;
import com.valvidex.labs.one.ui.helper.CancellableCallbackHelper;
import com.valvidex.labs.one.ui.listener.InfiniteRecyclerLoadHelper;
import com.valvidex.labs.one.ui.widget.RefreshButton;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.one.util.Utils;
import com.valvidex.labs.search.adapters.ThreadSearchAdapter;
import com.valvidex.labs.search.entities.PostsContainer;
import com.valvidex.labs.search.entities.ThreadSearchClick;

public class ThreadSearchFragment extends DialogFragment implements IRefreshButtonClick {
    /**
     * Assigned in onCreate from getContext(). It stays null until then, yet both the input dialog
     * and the adapter need it.
     */
    Context mContext;
    private static final String THREAD = "thread";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.parent_container)
    RelativeLayout parentCont;

    @BindView(R.id.empty_text)
    View emptyView;

    @BindView(R.id.refresh_button)
    RefreshButton refreshButton;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private ThreadSearchAdapter mAdapter;
    private InfiniteRecyclerLoadHelper mInfiniteScrollListener;

    /**
     * Starts empty and is set either by the input dialog or by restoreSearchTerm. Its value
     * prefills the input dialog.
     */
    private String mSearchTerm = "";
    private UnifiedThread mDefaultUnifiedThread;

    /**
     * Holds nbPages minus one, so a response with nbPages "3" gives 2.
     */
    int mTotalPages;
    /**
     * Assigned in onAttach from the target fragment. It is null when no target fragment was set,
     * and it keeps its old value if the cast fails.
     */
    Callback mCallback;

    @OnClick(R.id.fab)
    void onSearchFabClicked() {
        // Prefills the input with the current term, so reopening the dialog shows the last search.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .content(R.string.search_thread_title_text)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(null, mSearchTerm, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // On submit, the term is stored and logged, the search reruns with the
                        // progress view, and the list jumps back to the top.
                        mSearchTerm = input.toString();
                        EventHelper.ThreadSearch(mDefaultUnifiedThread.getThreadId(), mDefaultUnifiedThread.getThreadSlug(), mSearchTerm);
                        refreshButtonClicked(true);
                        scrollToPosition(0);
                    }
                }).build();
        final EditText editText = dialog.getInputEditText();
        if (editText != null) {
            editText.requestFocus();
            // selectAll is posted so that it runs after show(), letting the user replace the old
            // term just by typing.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.selectAll();
                }
            });
        }
        dialog.show();
    }

    /**
     * This is the only shown way to supply the thread. onCreate reads it back from the arguments,
     * and without them getArguments() would be null there.
     */
    public static ThreadSearchFragment createInstance(UnifiedThread defaultUnifiedThread) {
        Bundle args = new Bundle();
        args.putParcelable(THREAD, defaultUnifiedThread);
        ThreadSearchFragment fragment = new ThreadSearchFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        Utils.setFullscreenFragment(this, getDialog());
        mDefaultUnifiedThread = getArguments().getParcelable(THREAD);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is only logged. GoToSearchCallback therefore depends on a target
            // fragment that implements Callback.
            mCallback = (Callback) getTargetFragment();
        } catch (ClassCastException exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache may be absent, so the position is kept only when a cached search exists.
        if (Hub.mThreadSearchCache != null) {
            Hub.mThreadSearchCache.setLastPosition(getLastPosition());
        }
        // Pairs with the register call in onViewCreated.
        Hub.getEventBus().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_thread_search_fragment, container, false);
        ButterKnife.bind(this, view);
        toolbar.setTitle(R.string.search_thread_title);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hidden until a search result or error updates the empty state.
        emptyView.setVisibility(View.GONE);
        refreshButton.setClickListener(this);
        // The adapter receives this fragment together with the thread title and id.
        mAdapter = new ThreadSearchAdapter(mContext, this, mDefaultUnifiedThread.getTitle(), mDefaultUnifiedThread.getThreadId());
        recyclerView.setLayoutManager(new XDALinerLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        ViewCompat.setOverScrollMode(recyclerView, ViewCompat.OVER_SCROLL_NEVER);
        Utils.runPopAnimation(false, fab, fab.getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If a listener survives from an earlier view of this fragment, it is pointed at the newly
        // inflated RecyclerView.
        if (mInfiniteScrollListener != null) {
            mInfiniteScrollListener.updateRecyclerView(recyclerView);
        }
        mAdapter.useOldThreadSearch();
        Hub.getEventBus().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The term dialog opens automatically when there is no cache or the cache belongs to a
        // different thread id. Otherwise the cached search is kept.
        if (Hub.mThreadSearchCache == null || !Hub.mThreadSearchCache.matchesThreadId(mDefaultUnifiedThread.getThreadId())) {
            onSearchFabClicked();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is used here without a null check, so the fragment must be shown as a
        // dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimations;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showResultsList(String errorText, int totalResults, boolean networkError) {
        UIUtils.updateEmptyViewState(parentCont, recyclerView, totalResults);

        // A null errorText leaves the empty text alone. A network error passes 0 to
        // updateEmptyText, and any other error passes 1.
        if (errorText != null)
            UIUtils.updateEmptyText(emptyView, errorText, networkError ? 0 : 1);
    }


    /**
     * On success it dismisses the given progress dialog and hands the response to mCallback. Its
     * run method does nothing.
     */
    public class GoToSearchCallback extends CancellableCallbackHelper<ResponsePostContainer> {
        private MaterialDialog mDialog;

        public GoToSearchCallback(MaterialDialog dialog) {
            super(dialog);
            mDialog = dialog;
        }

        @Override
        public void safeCallback(ResponsePostContainer data) {
            Utils.dismissDialog(mDialog);
            mCallback.switchToFragment(data);
        }

        @Override
        public void run() {
        }
    }

    public void setupInfiniateScrollListener(PostsContainer postsContainer, int startPage) {
        // nbPages is parsed from a string, so a non-numeric value throws NumberFormatException.
        mTotalPages = Integer.valueOf(postsContainer.nbPages) - 1;
        // Replaces any earlier listener. startPage sets the page from which loading continues.
        mInfiniteScrollListener = new InfiniteRecyclerLoadHelper(recyclerView, new InfiniteLoadCallback(), mTotalPages, null);
        mInfiniteScrollListener.setInitialPage(startPage);
    }

    @Override
    public void refreshButtonClicked(boolean showProgressBar) {
        // Passing false reruns the search without switching to the loading view.
        if (showProgressBar) UIUtils.showLoadingProgress(recyclerView, emptyView);
        mAdapter.search(mSearchTerm);
    }

    @Subscribe
    public void onThreadSearchClicked(ThreadSearchClick tsc) {
        EventHelper.ThreadSearchResult(mDefaultUnifiedThread.getThreadId(), mDefaultUnifiedThread.getThreadSlug(), mSearchTerm, tsc.postId);
        // Below Lollipop the dialog closes when a result is clicked. On Lollipop and above it
        // stays open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            dismiss();
    }


    /**
     * Both this method and onLoadFinished need setupInfiniateScrollListener to have run first,
     * because mInfiniteScrollListener is null until then.
     */
    public boolean hasMoreData() {
        return mInfiniteScrollListener.hasMoreData();
    }

    public void onLoadFinished() {
        mInfiniteScrollListener.onLoadFinished();
    }

    private class InfiniteLoadCallback implements InfiniteRecyclerLoadHelper.Callback {
        @Override
        public void loadMoreData(int page) {
            // Page requests that arrive after the fragment is detached are ignored.
            if (isAdded()) {
                mAdapter.search(mSearchTerm, page);
            }
        }
    }


    /**
     * Sets the term without starting a search. A later refresh or page load uses it.
     */
    public void restoreSearchTerm(String lastSearchQuery) {
        mSearchTerm = lastSearchQuery;
    }

    public void scrollToPosition(int lastPosition) {
        // The view may not be bound yet, so the scroll is skipped when recyclerView is null.
        if (recyclerView != null)
            recyclerView.scrollToPosition(lastPosition);
    }

    public int getLastPosition() {
        // Returns 0 when paging was never set up, so onDestroy then stores position 0.
        if (mInfiniteScrollListener != null)
            return mInfiniteScrollListener.getLayoutPosition();
        return 0;
    }

    /**
     * Implemented by the target fragment to receive the post response chosen from the results.
     */
    public interface Callback {
        void switchToFragment(ResponsePostContainer responsePostContainer);
    }
}
