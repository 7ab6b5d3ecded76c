/*
 * Shows the private message list from the shared forum cache. onViewCreated sets up the list and
 * asks the message client to refresh, and the client answers through cacheUpdated or
 * cacheUpdateFailed. Each answer redraws the list from the cache. A message id passed at creation
 * is opened once, on the first successful update.
 */
package com.valvidex.labs.one.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.R;
import com.valvidex.labs.one.api.retrofit.RetrofitPrivateMessageClient;
import com.valvidex.labs.one.interfaces.MessageCacheCallback;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.one.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's private messages, from the cache and refreshed from the forum API; unread ones are
 * bold; opening one marks it read and shows it.
 */
public class MessagePagerFragment extends Fragment implements UIUtils.RowListener, MessageCacheCallback {
    private static final String PM_ID = "pmid";

    private UIUtils.RowAdapter mAdapter;

    /**
     * Opens the message with this id once the list is loaded.
     */
    public static MessagePagerFragment createInstance(String pmId) {
        Bundle args = new Bundle();
        args.putString(PM_ID, pmId);
        MessagePagerFragment fragment = new MessagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.one_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIUtils.getSupportActionBar(getActivity()).setTitle(R.string.private_messages);
        UIUtils.getSupportActionBar(getActivity()).setSubtitle(null);
        mAdapter = UIUtils.setupList(view, this);
        // The adapter is set up before the request is sent, because both callbacks draw through
        // mAdapter.
        RetrofitPrivateMessageClient.getClient(getActivity()).getMessagesAsync(this);
    }

    /**
     * Rebuilds all rows from cache type 2, the same value markCacheRead receives. It returns the
     * rows so the caller can find a row by id.
     */
    private List<UIUtils.Row> showCache() {
        List<UIUtils.Row> rows = new ArrayList<>();
        for (ForumCacheHelper.UpdateItem item : ForumCacheHelper.getItems(2)) {
            UIUtils.Row row = new UIUtils.Row();
            row.title = item.title;
            row.subtitle = getString(R.string.forum_posted_by, item.name, Utils.getRelativeDate(item.date));
            row.bold = item.unread;
            row.item = item;
            rows.add(row);
        }
        UIUtils.showRows(getView(), mAdapter, rows, getString(R.string.forum_empty));
        return rows;
    }

    @Override
    public void cacheUpdated(int cacheType) {
        if (!isAdded()) return;
        List<UIUtils.Row> rows = showCache();
        // The id is removed from the arguments once handled, so later cache updates do not open
        // the message again.
        String pmId = getArguments() == null ? null : getArguments().getString(PM_ID);
        if (pmId != null) {
            getArguments().remove(PM_ID);
            // Every row whose item id equals the requested id is clicked, which marks it read and
            // shows its dialog.
            for (int i = 0; i < rows.size(); i++)
                if (pmId.equals(((ForumCacheHelper.UpdateItem) rows.get(i).item).id))
                    onRowClick(i, rows.get(i));
        }
    }

    @Override
    public void cacheUpdateFailed(int cacheType) {
        if (!isAdded()) return;
        // The error view appears only when nothing is cached; otherwise the older cached rows stay
        // on show.
        if (ForumCacheHelper.getItems(2).isEmpty()) UIUtils.showError(getView());
        else showCache();
    }

    @Override
    public void onRowClick(int position, UIUtils.Row row) {
        ForumCacheHelper.UpdateItem item = (ForumCacheHelper.UpdateItem) row.item;
        // Marking the item read and then redrawing unbolds the row before the dialog opens. The
        // dialog shows the sender, a blank line and then the text.
        ForumCacheHelper.markCacheRead(2, item.id);
        showCache();
        new MaterialDialog.Builder(getActivity())
                .title(item.title)
                .content(item.name + "\n\n" + item.text)
                .show();
    }

    @Override
    public void onImageClick(UIUtils.Row row) {
    }
}
