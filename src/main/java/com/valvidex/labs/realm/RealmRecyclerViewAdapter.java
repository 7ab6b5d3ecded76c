package com.valvidex.labs.realm;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import io.realm.RealmObject;

/**
 * Base of the list adapters: a RecyclerView adapter over the rows of a RealmModelAdapter. A null
 * RealmModelAdapter means no rows yet.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RealmModelAdapter<T> mRealmAdapter;

    /**
     * Needs a RealmModelAdapter set first; while the field is null this throws
     * NullPointerException.
     */
    public T getItem(int position) {
        return mRealmAdapter.getItem(position);
    }

    public RealmModelAdapter<T> getRealmAdapter() {
        return mRealmAdapter;
    }

    /**
     * Does not notify; call safeNotifyDataSetChanged after replacing the source.
     */
    public void setRealmAdapter(RealmModelAdapter<T> realmAdapter) {
        mRealmAdapter = realmAdapter;
    }

    /**
     * Subclasses reach this from getItemCount while the RecyclerView computes its layout, where
     * notifyDataSetChanged throws; the notification then runs once the layout pass is over.
     */
    public void safeNotifyDataSetChanged() {
        try {
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            // The retry runs after the current layout pass and is not guarded, so a second failure
            // would be thrown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
