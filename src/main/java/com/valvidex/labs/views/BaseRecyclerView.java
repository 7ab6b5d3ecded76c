/*
 * Provides a base grid list for app views. The constructor works out a column count from the
 * "grid_toggle" preference and the screen orientation. setLayoutManager then installs a
 * MyGridLayoutManager with that count. Subclasses call setLayoutManager once their adapter is
 * ready, and calculateGridSize(true) rebuilds the layout manager after the count changes.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.interfaces.IAppsView;

public class BaseRecyclerView extends RecyclerView implements IAppsView {
    MyGridLayoutManager mGridLayoutManager;
    Context mContext;
    int gridSize;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        calculateGridSize(false);
        setHasFixedSize(true);
    }

    /**
     * Calculate the size of the grid depending on orientation and set grid layout manager size
     */
    public void calculateGridSize(boolean setNewLayoutManager) {
        int gridTogglePref = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);
        boolean portrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // Preference 0 uses the per-orientation column settings and falls back to sizes computed
        // by Utils.GridSize. A value of 1 and every other value take fixed column counts from
        // integer resources.
        if (gridTogglePref == 0) {
            // Calculate default grid size
            Utils.GridSize gsCalc = new Utils.GridSize().calculateSize(mContext);
            int defaultValuePortrait = gsCalc.mPortrait;
            int defaultValueLandscape = gsCalc.mLandscape;
            gridSize = Hub.getSharedPrefsHelper().getInt("settings_grid_portrait", defaultValuePortrait);
            // In landscape the landscape setting overwrites the portrait value read just above.
            if (!portrait) {
                gridSize = Hub.getSharedPrefsHelper().getInt("settings_grid_landscape", defaultValueLandscape);
            }
        } else if (gridTogglePref == 1) {
            gridSize = getResources().getInteger(R.integer.grid_list_columns);
        } else {
            gridSize = getResources().getInteger(R.integer.grid_list_small_columns);
        }

        // Passing false only updates gridSize. The constructor does this so a subclass can create
        // the layout manager later, once its adapter exists.
        if (setNewLayoutManager) {
            setLayoutManager();
        }
    }

    protected void setLayoutManager() {
        mGridLayoutManager = new MyGridLayoutManager(mContext, gridSize);
        mGridLayoutManager.setSpanCount(gridSize);
        setLayoutManager(mGridLayoutManager);
    }

    @Override
    public void scrollToTop() {
        scrollToPosition(0);
    }
}
