/*
 * Shows the board's forums as a list. onViewCreated sets the action bar, sets up the list with
 * this fragment as its row listener, and asks RetrofitPostClient for the forums. Each forum
 * becomes a Row that keeps its ResponseForum as the item, and onRowClick casts it back to open
 * that forum's content. Responses that arrive after the fragment is detached are dropped.
 */
package com.valvidex.labs.one.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.R;
import com.valvidex.labs.one.api.model.response.ResponseForum;
import com.valvidex.labs.one.api.retrofit.RetrofitPostClient;
import com.valvidex.labs.one.util.FragmentUtils;
import com.valvidex.labs.one.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Forum home: the board's forums; a forum opens its threads.
 */
public class ForumPagerFragment extends Fragment implements UIUtils.RowListener {
    private UIUtils.RowAdapter mAdapter;

    public static Fragment createInstance() {
        return new ForumPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.one_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIUtils.getSupportActionBar(getActivity()).setTitle(R.string.forum_home_title);
        // Clears any subtitle a previous screen left in the shared action bar.
        UIUtils.getSupportActionBar(getActivity()).setSubtitle(null);
        // mAdapter must be set before the request starts, because the success callback uses it.
        mAdapter = UIUtils.setupList(view, this);
        RetrofitPostClient.getClient(getActivity()).getForumsAsync(new Callback<List<ResponseForum>>() {
            @Override
            public void success(List<ResponseForum> forums, Response response) {
                // The response can arrive after the fragment has left its activity. getString
                // would then throw, so the callback returns early.
                if (!isAdded()) return;
                List<UIUtils.Row> rows = new ArrayList<>();
                for (ResponseForum forum : forums) {
                    UIUtils.Row row = new UIUtils.Row();
                    row.title = forum.title;
                    row.subtitle = forum.subtitle;
                    // Keeps the model on the row so onRowClick can recover the forum by a cast.
                    row.item = forum;
                    rows.add(row);
                }
                UIUtils.showRows(view, mAdapter, rows, getString(R.string.forum_empty));
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is shown only while the fragment is still attached.
                if (isAdded()) UIUtils.showError(view);
            }
        });
    }

    @Override
    public void onRowClick(int position, UIUtils.Row row) {
        ResponseForum forum = (ResponseForum) row.item;
        FragmentUtils.switchToForumContent(getFragmentManager(), this, forum.title, forum);
    }

    /**
     * Rows on this screen have no image action, so image clicks do nothing.
     */
    @Override
    public void onImageClick(UIUtils.Row row) {
    }
}
