/*
 * Shows a vertical list of discover items backed by a DiscoverAdapter that is created once
 * inflation finishes. The adapter is registered at that point and again on attach; on detach it is
 * unregistered and its Realm is closed. Inflation also posts RefreshDiscover on the bus and queues
 * a feed request on the shared Volley queue.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.adapters.DiscoverAdapter;
import com.valvidex.labs.entities.DiscoverListResponse;
import com.valvidex.labs.entities.RefreshDiscover;
import com.valvidex.labs.otto.OttoGsonRequest;

public class DiscoverRecyclerView extends RecyclerView implements IDiscoverRecyclerView {

    Context mContext;

    DiscoverAdapter adapter;

    public DiscoverRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (adapter != null) adapter.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        adapter.unregister();
        adapter.closeRealm();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        adapter = new DiscoverAdapter(mContext);
        // Stable ids must be set before setAdapter, because RecyclerView.Adapter rejects this
        // change once it has observers.
        adapter.setHasStableIds(true);

        setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);

        setLayoutManager(llm);

        adapter.setViewListener(this);
        adapter.register();

        Hub.getEventBus().post(new RefreshDiscover());

        fetchDiscoverList();
    }

    private void fetchDiscoverList() {
        // The labs.feed system property overrides the feed URL; without it, the built-in default
        // is used.
        String url = System.getProperty("labs.feed", "https://www.news-portal.example?json=1&page=1");

        OttoGsonRequest<DiscoverListResponse> request = new OttoGsonRequest<>(
                url, DiscoverListResponse.class);

        Hub.getVolleyRequestQueue().add(request);
    }
}
