/*
 * Hosts the forum in one activity. onCreate applies theme and locale, builds the toolbar and
 * drawer, and on a fresh start routes the launching intent; onNewIntent routes later intents the
 * same way. handleIntent picks a content fragment from the extras: a drawer row id first, then a
 * parsed link, then the default forum pager. showContent swaps that fragment into forum_content.
 * The nav drawer and login modal are borrowed from the Labs layout and follow this activity's
 * resume, stop and save hooks alongside the shared Hub, and drawer selections come back through
 * onNavigationItemClicked once onResume has registered this activity.
 */
package com.valvidex.labs.one.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.labs.Hub;
import com.valvidex.labs.NavDrawerHandler;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.one.ui.helper.ForumNotificationHelper;
import com.valvidex.labs.one.ui.helper.UrlParseHelper;
import com.valvidex.labs.views.LoginModal;
import com.valvidex.labs.views.NavDrawer;
import com.valvidex.labs.views.ScrimInsetsFrameLayout;

/**
 * The forum's main screen: toolbar, the app's nav drawer and one content fragment. Extras:
 * forums_fragment / notification_fragment (a drawer row's R.string id), notification_intent_id
 * (the notification to clear), navdrawer_closed, parsed_url (a forum link to open),
 * internal_url, from_external, force_last_read.
 */
public class MainActivity extends AppCompatActivity implements NavDrawerHandler.ForumsCallback {
    private DrawerLayout mDrawer;
    private NavDrawer mNavDrawer;
    private LoginModal mLoginModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView so that the inflated
        // views pick them up.
        setTheme(Utils.getSetTheme());
        Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_main_activity);
        Hub.ensureInitialized(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.forum_toolbar);
        setSupportActionBar(toolbar);
        // mDrawer must be assigned before addNavDrawer runs, because that method adds the borrowed
        // panel and modal into it.
        mDrawer = (DrawerLayout) findViewById(R.id.forum_drawer);
        addNavDrawer();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        mDrawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        mNavDrawer.setDrawerLayout(mDrawer);
        mNavDrawer.loadInstanceState(savedInstanceState);
        // The welcome pages belong to the Labs screen: here the modal only comes back as it was saved.
        if (savedInstanceState != null)
            mLoginModal.loadInstanceState(savedInstanceState);

        // Only a fresh start routes the intent. On recreation the fragment manager restores the
        // content fragment, and replacing it here would discard that.
        if (savedInstanceState == null)
            handleIntent(getIntent(), true);
    }

    /**
     * Takes the app's nav drawer panel out of the Labs main layout and makes it this screen's
     * drawer; its login modal goes over the content, below the drawer.
     */
    private void addNavDrawer() {
        // The whole Labs layout is inflated without a parent only so that two views can be lifted
        // out of it.
        View labsLayout = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        mNavDrawer = (NavDrawer) labsLayout.findViewById(R.id.navdrawer);
        View panel = mNavDrawer;
        // Climbs from the NavDrawer to the ancestor that sits directly under the Labs drawer
        // layout or the inflated root, so the whole panel moves and not just the inner view. That
        // panel is then removed from its old parent, because a view that still has a parent cannot
        // be added to another one.
        while (panel.getParent() instanceof View && ((View) panel.getParent()).getId() != R.id.drawerlayout
                && panel.getParent() != labsLayout)
            panel = (View) panel.getParent();
        ((ViewGroup) panel.getParent()).removeView(panel);
        ViewGroup.LayoutParams lp = panel.getLayoutParams();
        // DrawerLayout treats a child as a drawer only by its layout gravity. A panel without
        // DrawerLayout params, or with no gravity, therefore gets full height at the start edge
        // and keeps its own width.
        if (!(lp instanceof DrawerLayout.LayoutParams) || ((DrawerLayout.LayoutParams) lp).gravity == Gravity.NO_GRAVITY)
            panel.setLayoutParams(new DrawerLayout.LayoutParams(lp.width, ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
        mDrawer.addView(panel);

        // The modal's frame is detached the same way. Index 1 puts it right after the drawer's
        // first child and ahead of later children such as the panel just appended, and child order
        // sets drawing order.
        View modal = labsLayout.findViewById(R.id.scrimInsetsFrameLayout);
        ((ViewGroup) modal.getParent()).removeView(modal);
        mDrawer.addView(modal, 1, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoginModal = (LoginModal) modal.findViewById(R.id.login_modal);
        // The modal is given its scrim container as parent, looked up inside the moved view.
        mLoginModal.setParent((ScrimInsetsFrameLayout) modal.findViewById(R.id.login_modal_scrim));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled. With first set to
        // false, no default pager replaces the current content and the drawer is left as it is.
        setIntent(intent);
        handleIntent(intent, false);
    }

    private void handleIntent(Intent intent, boolean first) {
        // A missing notification id reaches the helper as -1.
        ForumNotificationHelper.dismissNotificiation(this, intent.getIntExtra("notification_intent_id", -1));
        // forums_fragment wins over notification_fragment, and -1 means neither extra was given.
        int fragmentRef = intent.getIntExtra("forums_fragment", intent.getIntExtra("notification_fragment", -1));
        String url = intent.getStringExtra("parsed_url");
        Fragment fragment = null;
        // The priority is a drawer row id, then a link, then the default pager, and the pager only
        // on the first intent. A later intent with none of these leaves the content unchanged.
        if (fragmentRef != -1)
            fragment = NavDrawerHandler.getNavFragment(fragmentRef);
        else if (url != null)
            fragment = fragmentForUrl(url, intent.getBooleanExtra("internal_url", false),
                    intent.getBooleanExtra("force_last_read", false));
        else if (first)
            fragment = ForumPagerFragment.createInstance();

        // fragmentForUrl returns null when the link went to the browser, so nothing is replaced.
        // Only in-app navigation after the first intent is pushed on the back stack; a first or
        // external launch replaces the content without history.
        if (fragment != null)
            showContent(fragment, !first && !intent.getBooleanExtra("from_external", false));
        // The drawer opens only on a bare first launch: no row, no link and no navdrawer_closed
        // flag.
        if (first && fragmentRef == -1 && url == null && !intent.getBooleanExtra("navdrawer_closed", false))
            mDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * A message, post or thread link opens in the forum; another site's link in the browser.
     */
    private Fragment fragmentForUrl(String url, boolean internal, boolean forceLastRead) {
        Uri uri = Uri.parse(url);
        // A link leaves the app only when it is not flagged internal_url, has a scheme and is not
        // a forum address. A link without a scheme, such as a bare path, is parsed as a forum
        // link.
        if (!internal && uri.getScheme() != null && !com.valvidex.labs.one.util.Utils.isInternalUrl(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return null;
        }
        // The checks run in this order, so a link matching several patterns opens as a message
        // first, then as a post, then as a thread. Anything else falls back to the forum pager.
        String pmId = UrlParseHelper.getMessageId(uri);
        if (pmId != null)
            return MessagePagerFragment.createInstance(pmId);
        String postId = UrlParseHelper.getPostId(uri);
        if (postId != null)
            return PostFragment.createForPost(Integer.parseInt(postId));
        String threadId = UrlParseHelper.getThreadId(uri);
        // useFirstPost is negated because createForThread's flag asks for the first unread post;
        // force_last_read feeds into that choice.
        if (threadId != null)
            return PostFragment.createForThread(threadId, !com.valvidex.labs.one.util.Utils.useFirstPost(forceLastRead));
        return ForumPagerFragment.createInstance();
    }

    private void showContent(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.forum_content, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
        // The drawer is closed after every content change, drawer selections included.
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onNavigationItemClicked(Fragment fragment) {
        // Clearing the whole back stack makes each drawer choice a new root, so back then leaves
        // the screen instead of walking through earlier pages.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showContent(fragment, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Hub.onResume();
        // addToRunning here is paired with removeFromRunning in onDestroy.
        Hub.addToRunning(this);
        mNavDrawer.registerEvents();
        mNavDrawer.initEvents();
        mLoginModal.onResume();
        // Registers this activity as the ForumsCallback, so drawer choices reach
        // onNavigationItemClicked.
        Hub.mNavDrawerHandler.setupCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Hub.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Hub.onStop();
        mNavDrawer.onStop();
        mLoginModal.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Hub.removeFromRunning(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both calls write into the bundle that onCreate reads back through loadInstanceState.
        mNavDrawer.saveInstanceState(outState);
        mLoginModal.saveInstanceState(outState);
    }

    /**
     * Back closes the login modal or the drawer, then goes back through the content; leaving the
     * screen also closes the forum launcher, so back leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (mLoginModal.isShowing()) {
            mLoginModal.onBackPressed();
            return;
        }
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
            return;
        }
        // With no entries left, the super call finishes the activity instead of popping a
        // fragment, so the launcher is closed first.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            Hub.destroyForumLauncher();
        super.onBackPressed();
    }
}
