/*
 * Shows the quote and mention lists from the shared forum cache, one at a time under two tabs. The
 * selected tab index doubles as the cache type: it chooses what showCache reads, what a click
 * marks read and which cache update triggers a redraw. onViewCreated requests both lists at once,
 * and each reply redraws the list only when it matches the visible tab. Switching tabs redraws
 * from whatever is cached at that moment.
 */
package com.valvidex.labs.one.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.R;
import com.valvidex.labs.one.api.inteface.UserClient;
import com.valvidex.labs.one.api.retrofit.RetrofitUserClient;
import com.valvidex.labs.one.interfaces.MentionCacheCallback;
import com.valvidex.labs.one.interfaces.QuoteCacheCallback;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.one.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's quotes (tab 0) and mentions (tab 1), from the cache and refreshed from the forum
 * API; unread ones are bold; opening one marks it read and opens its post.
 */
public class QuoteMentionPagerFragment extends Fragment implements UIUtils.RowListener, QuoteCacheCallback, MentionCacheCallback {
    private static final String TAB = "tab";

    private UIUtils.RowAdapter mAdapter;
    private int mTab;

    public static QuoteMentionPagerFragment getInstance() {
        // With no tab given, the quotes tab opens.
        return getInstance(0);
    }

    public static QuoteMentionPagerFragment getInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt(TAB, tab);
        QuoteMentionPagerFragment fragment = new QuoteMentionPagerFragment();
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
        UIUtils.getSupportActionBar(getActivity()).setTitle(R.string.quote_mentions);
        UIUtils.getSupportActionBar(getActivity()).setSubtitle(null);
        mAdapter = UIUtils.setupList(view, this);
        mTab = getArguments().getInt(TAB);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.forum_tabs);
        tabs.setVisibility(View.VISIBLE);
        // The tabs are added before the listener is attached, so the initial selection does not
        // call showCache. The list fills when the matching cache update arrives.
        tabs.addTab(tabs.newTab().setText(R.string.quotes), mTab == 0);
        tabs.addTab(tabs.newTab().setText(R.string.mentions), mTab == 1);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTab = tab.getPosition();
                showCache();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        UserClient client = RetrofitUserClient.getClient(getActivity());
        client.getQuotesAsync(this);
        client.getMentionsAsync(this);
    }

    private void showCache() {
        List<UIUtils.Row> rows = new ArrayList<>();
        for (ForumCacheHelper.UpdateItem item : ForumCacheHelper.getItems(mTab)) {
            UIUtils.Row row = new UIUtils.Row();
            row.title = item.title;
            row.subtitle = getString(R.string.forum_posted_by, item.name, Utils.getRelativeDate(item.date));
            row.text = item.text;
            row.bold = item.unread;
            row.item = item;
            rows.add(row);
        }
        UIUtils.showRows(getView(), mAdapter, rows, getString(R.string.forum_empty));
    }

    @Override
    public void cacheUpdated(int cacheType) {
        // For example, on the mentions tab (1) a quote update (0) is ignored here and is shown
        // from the cache on the next switch to tab 0.
        if (isAdded() && cacheType == mTab) showCache();
    }

    @Override
    public void cacheUpdateFailed(int cacheType) {
        if (isAdded() && cacheType == mTab) {
            // The error view appears only when this tab's cache is empty; otherwise the cached
            // rows stay.
            if (ForumCacheHelper.getItems(mTab).isEmpty()) UIUtils.showError(getView());
            else showCache();
        }
    }

    @Override
    public void onRowClick(int position, UIUtils.Row row) {
        ForumCacheHelper.UpdateItem item = (ForumCacheHelper.UpdateItem) row.item;
        ForumCacheHelper.markCacheRead(mTab, item.id);
        // getId() is the container this fragment sits in, so the post replaces the list, and the
        // back stack entry lets back return to it. The item id is read as a decimal post id.
        getFragmentManager().beginTransaction()
                .replace(getId(), PostFragment.createForPost(Integer.parseInt(item.id)))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onImageClick(UIUtils.Row row) {
    }
}
