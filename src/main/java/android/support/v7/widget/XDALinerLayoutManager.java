package android.support.v7.widget;

import android.content.Context;

/**
 * A LinearLayoutManager that survives the adapter changing under a layout pass: the
 * inconsistency error is logged and the pass skipped, the next pass lays out the new data.
 */
public class XDALinerLayoutManager extends LinearLayoutManager {

    public XDALinerLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.w("XDALinerLayoutManager", "inconsistent adapter during layout", e);
        }
    }
}
