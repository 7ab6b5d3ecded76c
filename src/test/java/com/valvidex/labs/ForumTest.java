/*
 * Covers the forum's main screen end to end: launching ForumLauncher, signing in through the
 * drawer's login modal, following drawer rows into lists, opening a thread and handling a post
 * link. Its static helpers are shared with ForumInboxTest. list() lays out the forum RecyclerView
 * at a fixed size so rows exist. titles() and row() read rows or find one by its title view.
 * drawerRow() finds a drawer entry by its label text, and login() signs in through the OAuth
 * handler and waits for it to finish.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvidex.labs.one.ui.ForumLinkHandlerActivity;
import com.valvidex.labs.views.NavDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum's main screen (issue 23): ForumLauncher opens it on forum home, the drawer's rows
 * route to the user's lists, a thread opens at its posts and a forum link opens its post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class ForumTest {

    @Test
    public void homeListsForumsAndParticipatedThreadsOpenAtTheirPosts() {
        Host.stands();
        final Activity forum = Host.launch(ForumLauncher.class);
        // ForumLauncher opens the forum's MainActivity rather than a screen of its own.
        assertEquals(com.valvidex.labs.one.ui.MainActivity.class, forum.getClass());
        // Forum home lists three forums, and the first is checked by name.
        assertTrue(Host.until(() -> titles(forum).size() == 3));
        assertEquals("Android Apps and Games", titles(forum).get(0));

        // Signing in through this screen's own drawer menu and login page.
        NavDrawer drawer = (NavDrawer) forum.findViewById(R.id.navdrawer);
        drawer.findViewById(R.id.options_icon).performClick();
        // performIdentifierAction returns true only if the menu handled the login item.
        assertTrue(drawer.mPopup.getMenu().performIdentifierAction(R.id.login, 0));
        Host.run(200);
        View modal = forum.findViewById(R.id.login_modal);
        assertEquals(View.VISIBLE, modal.getVisibility());
        ((TextView) modal.findViewById(R.id.login_page_username)).setText("alice");
        ((TextView) modal.findViewById(R.id.login_page_passwd)).setText("secret");
        modal.findViewById(R.id.login_page_submit).performClick();
        // A successful login hides the modal and sets Hub's logged-in state.
        assertTrue(Host.until(() -> modal.getVisibility() == View.GONE && Hub.isLoggedIn()));
        assertTrue(Host.until(() -> drawerRow(forum, R.string.participated) != null));
        // The sign-in shows forum home again once the account reaches the drawer: let that pass.
        assertTrue(Host.until(() -> "alice".contentEquals(((TextView) forum.findViewById(R.id.navdrawer).findViewById(R.id.name)).getText())));
        Host.run(2000);
        drawerRow(forum, R.string.participated).performClick();
        assertTrue(Host.until(() -> titles(forum).contains("Unlock the bootloader step by step")));
        // The participated list holds exactly two threads.
        assertEquals(2, titles(forum).size());

        row(forum, "Unlock the bootloader step by step").performClick();
        assertTrue(Host.until(() -> titles(forum).contains("bob")));
        // The thread's posts appear in order, each row titled by its author.
        assertEquals(java.util.Arrays.asList("bob", "alice"), titles(forum));

        // A post link opens the thread that holds the post.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("/showpost.php?p=90003"))
                .setClass(forum, ForumLinkHandlerActivity.class);
        // The link handler only starts the thread screen; that intent is read from the shadow
        // application and started.
        Host.start(link);
        final Activity shown = Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The thread holding post 90003 shows four posts and has its title in the action bar.
        assertTrue(Host.until(() -> titles(shown).size() == 4));
        assertEquals("Torch Notes support thread", ((android.support.v7.app.AppCompatActivity) shown).getSupportActionBar().getTitle());
    }

    /**
     * Returns the clickable row_cont of the first row with that title, and fails the test if no
     * row has it.
     */
    static View row(Activity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString()))
                return list.getChildAt(i).findViewById(R.id.row_cont);
        throw new AssertionError("no row " + title);
    }

    static void login(String user) {
        // Asks the OAuth handler for a token directly, without going through the login modal.
        Hub.mOAuthHandler.requestAccessToken(user, "secret");
        // Waits for both the logged-in state and the stored username, so the caller sees the
        // complete sign-in.
        assertTrue(Host.until(() -> Hub.isLoggedIn() && user.equals(Hub.getSharedPrefsHelper().getPref("username"))));
    }

    /**
     * Scans every TextView under the drawer for the label and returns its parent as the row.
     * Returning null lets callers poll until the row appears.
     */
    static View drawerRow(Activity activity, int title) {
        String label = activity.getString(title);
        for (TextView t : texts(activity.findViewById(R.id.navdrawer)))
            if (label.contentEquals(t.getText())) return (View) t.getParent();
        return null;
    }

    /**
     * An exact 800 by 4000 pixel measure and layout, so the RecyclerView binds its rows without a
     * window.
     */
    static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.forum_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    static List<String> titles(Activity activity) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
        return out;
    }

    /**
     * Depth-first collection of every TextView under v, hidden ones included.
     */
    static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
