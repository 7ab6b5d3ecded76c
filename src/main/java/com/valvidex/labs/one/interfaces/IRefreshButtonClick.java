package com.valvidex.labs.one.interfaces;

/**
 * Receives clicks of a {@link com.valvidex.labs.one.ui.widget.RefreshButton}.
 */
public interface IRefreshButtonClick {
    /**
     * showProgressBar tells the receiver whether to show progress while refreshing.
     */
    void refreshButtonClicked(boolean showProgressBar);
}
