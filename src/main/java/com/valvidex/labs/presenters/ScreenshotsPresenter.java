/*
 * Builds the screenshots section from an app or Xposed details payload. Screenshots are split by
 * orientation, laid out by ScreenshotHelper to the view's row width, and added to the view. An
 * empty array, or a failed request with code 404, 408, 500 or 503, shows the none-found message
 * instead. Once screenshots are added, screenshotsAdded turns that message into a no-op, so a
 * later failure event cannot replace the gallery. The context must be an AppDetailsActivity, and
 * the activity tracks this presenter under index 1.
 */
package com.valvidex.labs.presenters;

import android.content.Context;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.R;
import com.valvidex.labs.ScreenshotHelper;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.ScreenshotSubClass;
import com.valvidex.labs.entities.XposedDetails;
import com.valvidex.labs.interfaces.IScreenshotsView;
import com.valvidex.labs.messages.AppDetailsSuccess;
import com.valvidex.labs.messages.VolleyRequestFailed;
import com.valvidex.labs.messages.XposedDetailsSuccess;

import java.util.ArrayList;

public class ScreenshotsPresenter extends BasePresenter {

    IScreenshotsView screenshotsViewListener;
    AppDetailsActivity appDetailsActivity;
    boolean screenshotsAdded;

    public ScreenshotsPresenter(Context context) {
        super(context);
        appDetailsActivity = (AppDetailsActivity) context;
    }

    public void setViewListener(IScreenshotsView screenshotsView) {
        screenshotsViewListener = screenshotsView;
    }

    @Override
    public void register() {
        super.register();
        appDetailsActivity.isRegistered(1, true);
    }

    @Override
    public void unregister() {
        super.unregister();
        appDetailsActivity.isRegistered(1, false);
    }

    private void parseReceivedDetails(ScreenshotSubClass[] screenshots) {
        // An empty array goes through postErrorMsg, which still respects screenshotsAdded.
        if (screenshots.length == 0) {
            postErrorMsg(mContext.getResources().getString(R.string.screenshots_none_found));
            return;
        }
        ArrayList<ScreenshotSubClass> portraitSs = new ArrayList<>();
        ArrayList<ScreenshotSubClass> landscapeSs = new ArrayList<>();
        //Split up screenshots based on orientation
        for (ScreenshotSubClass ssc : screenshots) {
            // Each screenshot goes to exactly one list, keeping its order within that orientation.
            ArrayList<ScreenshotSubClass> sscArray = ssc.isLandscape() ? landscapeSs : portraitSs;
            sscArray.add(ssc);
        }
        ScreenshotHelper ssHelper = new ScreenshotHelper(mContext, portraitSs, landscapeSs);

        // The width is read at call time and handed to the helper, which returns a ready
        // container.
        int rowWidth = screenshotsViewListener.getRowWidth();
        LinearLayout ssCont = ssHelper.getScreenshots(rowWidth);
        screenshotsAdded = true;
        screenshotsViewListener.addScreenshots(ssCont);
        screenshotsViewListener.stopProgressBar();
    }

    @Subscribe
    public void onAppDetailsReceived(AppDetailsSuccess<AppDetails> appDetails) {
        parseReceivedDetails(appDetails.response.screenshots);
    }

    @Subscribe
    public void onXposedDetailsReceived(XposedDetailsSuccess<XposedDetails> xposedDetails) {
        parseReceivedDetails(xposedDetails.response.screenshots);
    }

    public void postErrorMsg(String error) {
        // Once screenshots are shown, error messages are dropped.
        if (screenshotsAdded) return;
        screenshotsViewListener.stopProgressBar();
        screenshotsViewListener.updateLoadingCont(error);
    }

    @Subscribe
    public void onAuthResponseReceived(VolleyRequestFailed error) {
        int errorCode = Utils.parseVolleyError(error);
        // Other error codes leave the progress bar and content as they are.
        if (errorCode == 404
                || errorCode == 408
                || errorCode == 500
                || errorCode == 503)
            postErrorMsg(mContext.getResources().getString(R.string.screenshots_none_found));
    }
}
