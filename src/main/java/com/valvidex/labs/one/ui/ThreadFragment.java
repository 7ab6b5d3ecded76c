/*
 * Lists threads fetched from the forum API: either one forum's threads or the threads the user
 * took part in, chosen by the forum id argument. onViewCreated sets the title, prepares the list
 * and sends one request, and its callback turns each thread into a row. A click hands the thread
 * to the unread click strategy.
 */
package com.valvidex.labs.one.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.R;
import com.valvidex.labs.one.api.retrofit.RetrofitPostClient;
import com.valvidex.labs.one.api.retrofit.RetrofitUserClient;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;
import com.valvidex.labs.one.ui.thread.UnreadThreadClickStrategy;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.one.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A list of threads: those of a forum, or those the user took part in. A thread opens at its
 * first unread post.
 */
public class ThreadFragment extends Fragment implements UIUtils.RowListener {
    private static final String FORUM_ID = "forum_id";
    private static final String TITLE = "title";

    private UIUtils.RowAdapter mAdapter;

    public static ThreadFragment createParticipated() {
        // -1 marks the participated list, and isParticipated treats any negative id the same way.
        return createInstance(-1, null);
    }

    public static ThreadFragment createInstance(int forumId, String title) {
        Bundle args = new Bundle();
        args.putInt(FORUM_ID, forumId);
        args.putString(TITLE, title);
        ThreadFragment fragment = new ThreadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isParticipated() {
        return getArguments().getInt(FORUM_ID) < 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.one_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIUtils.getSupportActionBar(getActivity()).setTitle(isParticipated()
                ? getString(R.string.participated) : getArguments().getString(TITLE));
        UIUtils.getSupportActionBar(getActivity()).setSubtitle(null);
        mAdapter = UIUtils.setupList(view, this);
        // The callback checks isAdded because the reply can arrive after the fragment has left its
        // activity. It draws into the view captured here.
        Callback<List<AugmentedUnifiedThread>> callback = new Callback<List<AugmentedUnifiedThread>>() {
            @Override
            public void success(List<AugmentedUnifiedThread> threads, Response response) {
                if (!isAdded()) return;
                List<UIUtils.Row> rows = new ArrayList<>();
                for (AugmentedUnifiedThread thread : threads) {
                    UIUtils.Row row = new UIUtils.Row();
                    row.title = thread.getTitle();
                    // The subtitle holds the poster's name and the time of the last post relative
                    // to now; unread threads are shown bold.
                    row.subtitle = getString(R.string.forum_posted_by, thread.getPostUserName(),
                            Utils.getRelativeDate(thread.getLastPost()));
                    row.bold = thread.isUnread();
                    row.item = thread;
                    rows.add(row);
                }
                UIUtils.showRows(view, mAdapter, rows, getString(R.string.forum_empty));
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) UIUtils.showError(view);
            }
        };
        if (isParticipated())
            RetrofitUserClient.getClient(getActivity()).getParticipatedThreadsAsync(callback);
        else
            RetrofitPostClient.getClient(getActivity()).getThreadsAsync(getArguments().getInt(FORUM_ID), callback);
    }

    @Override
    public void onRowClick(int position, UIUtils.Row row) {
        new UnreadThreadClickStrategy().onClick(this, (AugmentedUnifiedThread) row.item);
    }

    @Override
    public void onImageClick(UIUtils.Row row) {
    }
}
