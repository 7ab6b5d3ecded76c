/*
 * Shows reviews in a vertical RecyclerView backed by ReviewsAdapter. onFinishInflate installs the
 * adapter and layout manager, gives the adapter this view as its listener, and registers it. A
 * scroll listener reports the first fully visible position to the adapter. Registration follows
 * attach and detach, and scrollToTop serves the IReviewsRecyclerView callback.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvidex.labs.adapters.ReviewsAdapter;
import com.valvidex.labs.interfaces.IReviewsRecyclerView;

public class Reviews extends RecyclerView implements IReviewsRecyclerView {
    ReviewsAdapter adapter;
    Context mContext;

    public Reviews(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(adapter != null) {
            adapter.register();
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.unregister();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        setAdapter(new ReviewsAdapter(mContext));
        final LinearLayoutManager llm = new LinearLayoutManager(mContext);
        setLayoutManager(llm);
        // The adapter is read back from the RecyclerView and cast, so this field holds the
        // instance that is actually installed.
        adapter = (ReviewsAdapter) getAdapter();
        adapter.setViewListener(this);
        adapter.setLayoutManager(llm);
        adapter.register();

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstCompletelyVisibleItemPosition returns -1 (NO_POSITION) when no item is
                // fully on screen, so the adapter can receive -1.
                adapter.scrollChanged(llm.findFirstCompletelyVisibleItemPosition());
            }
        });
    }

    @Override public void scrollToTop() {
        scrollToPosition(0);
    }

    public void setAccentColor(int accentColor) {
        adapter.setAccentColor(accentColor);
    }
}
