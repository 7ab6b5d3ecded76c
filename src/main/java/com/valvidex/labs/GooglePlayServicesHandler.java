package com.valvidex.labs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valvidex.labs.interfaces.IMainActivity;

import java.lang.ref.WeakReference;

/**
 * Google sign-in. Google Play services are not on the devices this build runs on, so sign-in
 * only tells the user that it is unavailable; no request of its own is ever started, so no
 * activity result is its own and every other part goes on without it.
 */
public class GooglePlayServicesHandler extends BaseHandler {
    /**
     * Held weakly so a finished activity is not kept alive by this handler.
     */
    private WeakReference<Activity> mActivity;

    public void onCreate(Activity activity, IMainActivity mainActivity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * The most recently resumed activity replaces the earlier one.
     */
    public void onResume(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Results of other requests (settings, my device, payments) reach here too; none is for
     * Google sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void signIn() {
        Activity activity = mActivity == null ? null : mActivity.get();
        // Falls back to the app context when there is no activity or it has been collected.
        Context context = activity != null ? activity : XDALabsApp.getAppContext();
        Toast.makeText(context, R.string.google_signin_unavailable, Toast.LENGTH_LONG).show();
    }
}
