/*
 * Event-bus subscriber behind the navigation drawer that routes drawer events to whichever
 * activity registered it. setupCallback stores the activity and checks which callback interfaces
 * it implements; forum activities trigger a recount of pending updates for both store tabs, posted
 * as UpdatesPending events. Navigation clicks map a string resource id to a forum fragment and
 * filter clicks go to a Labs activity; when the current activity lacks the needed callback, the
 * handler starts the matching MainActivity with the request in extras instead.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.NavDrawerFilter;
import com.valvidex.labs.entities.NavDrawerFilterClicked;
import com.valvidex.labs.entities.NavigationItemClicked;
import com.valvidex.labs.entities.UpdatesPending;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.one.ui.ForumPagerFragment;
import com.valvidex.labs.one.ui.MessagePagerFragment;
import com.valvidex.labs.one.ui.QuoteMentionPagerFragment;
import com.valvidex.labs.one.ui.SearchPlusPagerFragment;
import com.valvidex.labs.one.ui.ThreadFragment;

import trikita.log.Log;

public class NavDrawerHandler extends BaseHandler {

    Context mContext;
    ForumsCallback mForumsCallback;
    LabsCallback mLabsCallback;

    public NavDrawerHandler(Context context) {
        this.mContext = context;
    }

    /**
     * The activity replaces the constructor context. Each cast is tried separately, so an activity
     * may hold both callbacks, either or neither; a failed cast leaves that callback null.
     */
    public void setupCallback(Activity activity) {
        mContext = activity;
        try {
            mLabsCallback = (LabsCallback) activity;
            labsInit();
        } catch (Exception e) {
            mLabsCallback = null;
        }

        try {
            mForumsCallback = (ForumsCallback) activity;
            forumInit();
        } catch (ClassCastException e) {
            mForumsCallback = null;
        } catch (Exception e) {
            Log.e("Forum init failed: %s", e);
        }
    }

    private void forumInit() {
        int appCount = 0;
        int xposedCount = 0;
        // When Utils.isPlay is true no cache is scanned and both counts stay 0; otherwise update
        // runs for tab 0 then tab 1 on one installed-package snapshot, bumping each tab's install
        // number.
        if (!Utils.isPlay()) {
            InstalledAppsHelper iah = new InstalledAppsHelper(XDALabsApp.getAppContext());
            InstalledAppsHelper.DbCache dbc = new InstalledAppsHelper.DbCache(iah);

            appCount = dbc.update(0);
            xposedCount = dbc.update(1);
        }

        // Both counts are always posted, tab 0 first.
        Hub.getEventBus().post(new UpdatesPending(appCount, 0));
        Hub.getEventBus().post(new UpdatesPending(xposedCount, 1));
    }

    private void labsInit() {
        // Nothing to initialize for Labs
    }

    /**
     * Maps a string resource id to a new fragment; unknown ids return null, which
     * onNavigationItemClicked treats as nothing to do. Two ids share the forum pager.
     */
    public static Fragment getNavFragment(int ref) {
        Fragment fragment = null;
        switch (ref) {
            case R.string.quote_mentions:
                fragment = QuoteMentionPagerFragment.getInstance();
                break;

            case R.string.quotes:
                fragment = QuoteMentionPagerFragment.getInstance(0);
                break;

            case R.string.mentions:
                fragment = QuoteMentionPagerFragment.getInstance(1);
                break;

            case R.string.private_messages:
                fragment = new MessagePagerFragment();
                break;

            case R.string.participated:
                fragment = ThreadFragment.createParticipated();
                break;

            case R.string.forum_home_title:
            case R.string.dropdown_switcher_title_forum:
                fragment = ForumPagerFragment.createInstance();
                break;

            case R.string.search_plus:
                fragment = SearchPlusPagerFragment.getInstance();
                break;
        }

        return fragment;
    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> message) {
        // After a successful sign-in, only a forum activity recounts pending updates.
        if (mForumsCallback != null)
            forumInit();
    }

    public void refreshForumPager() {
        if (mForumsCallback != null)
            Hub.getEventBus().post(new NavigationItemClicked(R.string.forum_home_title));
    }

    @Subscribe
    public void onNavigationItemClicked(NavigationItemClicked nic) {
        Fragment fragment = getNavFragment(nic.itemRef);
        if (fragment != null) {

            if (mForumsCallback != null) {
                mForumsCallback.onNavigationItemClicked(fragment);
            } else {
                // Launches activity if invoked with wrong callback.
                Log.d("Forums clicked, wrong Activity.  Launching Activity");
                // Reorders an existing forum MainActivity to the front and passes the resource id
                // as forums_fragment.
                Intent intent = new Intent(mContext.getApplicationContext(), com.valvidex.labs.one.ui.MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("navdrawer_closed", true);
                intent.putExtra("forums_fragment", nic.itemRef);
                mContext.startActivity(intent);
            }
        }
    }

    @Subscribe
    public void onNavDrawerFilterClicked(NavDrawerFilterClicked ndfc) {
        int appsCount = ndfc.appsCount;
        int xposedCount = ndfc.xposedCount;
        int tabType = ndfc.tabType;

        // The second argument is true when either count is positive, e.g. 0 apps and 2 modules
        // gives true.
        NavDrawerFilter ndf = new NavDrawerFilter(true, (appsCount + xposedCount) > 0);
        ndf.setTabType(tabType);
        ndf.setFilterBoth(true);

        if (mLabsCallback != null) {
            // With a Labs callback, tab types other than 0 and 1 are ignored.
            if (tabType == 0 || tabType == 1) {
                mLabsCallback.setUpdateCount(appsCount, xposedCount);
                mLabsCallback.onNavDrawerFilter(ndf);
                Hub.getEventBus().post(ndf);
            }
        } else {
            // Launches activity if invoked with wrong callback.
            Log.d("Labs clicked, wrong Activity.  Launching Activity");

            if (tabType == 0) {
                Hub.getRa().filterInstalled = true;
                // In the fallback, updates-only depends on the chosen tab's count alone, unlike
                // the combined check above.
                Hub.getRa().updateOnly = appsCount > 0;
            } else if (tabType == 1) {
                Hub.getRx().filterInstalled = true;
                Hub.getRx().updateOnly = xposedCount > 0;
            }
            Intent intent = new Intent(mContext, com.valvidex.labs.MainActivity.class);
            intent.putExtra("labs_tab_type", tabType);
            intent.putExtra("labs_apps_count", appsCount);
            intent.putExtra("labs_xposed_count", xposedCount);
            // NEW_TASK lets this start from a non-activity context, such as the constructor's when
            // setupCallback never ran.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

    }

    /**
     * Implemented by activities that show forum fragments; its presence enables the update
     * recount.
     */
    public interface ForumsCallback {
        void onNavigationItemClicked(Fragment fragment);
    }

    /**
     * Implemented by activities that apply store filters and show the two update counts.
     */
    public interface LabsCallback {
        void onNavDrawerFilter(NavDrawerFilter filter);

        void setUpdateCount(int installedAppsCount, int xposedAppsCount);
    }


}
