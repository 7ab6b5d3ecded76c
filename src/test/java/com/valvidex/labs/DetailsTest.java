/*
 * Robolectric tests that reach the details screen by following a link, then check its header,
 * description, screenshot thumbnails and watch-list menu, along with the panels shown on failure.
 * The open helper starts LinkHandlerActivity and builds the details activity from the intent it
 * starts. The helper methods poll through Host.until because loading finishes after the activity
 * is set up. Watch-list changes are checked against the back end's API, using the logged-in access
 * token, so showsAndWatches needs logIn to have run first.
 */
package com.valvidex.labs;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The details screen (issue 15): a store link opens AppDetailsActivity, which shows the item's
 * header, description and screenshots and keeps the back end's watch list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class DetailsTest {

    @BeforeClass
    public static void stands() {
        // Runs once, before any test in the class.
        Host.stands();
    }

    /** Follows a store link through LinkHandlerActivity to the details screen it starts. */
    static ActivityController<AppDetailsActivity> open(String link) {
        // Only the link handler is started here; the details intent is the one it queues, read
        // back from the application.
        Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), LinkHandlerActivity.class.getName()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the link opens a screen", next);
        assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so it begins
        // loading here.
        return Robolectric.buildActivity(AppDetailsActivity.class, next).setup();
    }

    static void logIn(String user) {
        Hub.ensureInitialized(RuntimeEnvironment.getApplication());
        // The token request finishes asynchronously, so the login state is polled instead of read
        // once.
        Hub.mOAuthHandler.requestAccessToken(user, "secret");
        assertTrue("logged in", Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Hub.isLoggedIn();
            }
        }));
    }

    static String text(AppDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean visible(AppDetailsActivity a, int id) {
        // isShown is false when the view or any ancestor is hidden, so a hidden container also
        // hides its children.
        return a.findViewById(id).isShown();
    }

    static List<ImageView> thumbnails(AppDetailsActivity a) {
        List<ImageView> out = new ArrayList<>();
        // Thumbnails are all ImageViews under scroll_cont at any depth, collected depth-first in
        // child order.
        collect((ViewGroup) a.findViewById(R.id.scroll_cont), out);
        return out;
    }

    private static void collect(ViewGroup g, List<ImageView> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ImageView) out.add((ImageView) v);
            else if (v instanceof ViewGroup) collect((ViewGroup) v, out);
        }
    }

    static boolean detailsShown(final AppDetailsActivity a) {
        return Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // All three conditions must hold, so a container that is visible but still empty
                // does not pass.
                return visible(a, R.id.details_cont) && text(a, R.id.title).length() > 0 && !thumbnails(a).isEmpty();
            }
        });
    }

    /** The back end's watch lists (apps and modules) of the logged-in user, read through its API. */
    static String get(String path) throws Exception {
        // The server is queried directly, so the assertion proves the change reached the back end
        // and not just the menu.
        HttpURLConnection c = (HttpURLConnection) new URL(Stands.backend.url() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Hub.getAccessToken());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body would throw instead.
            return in.useDelimiter("\\A").next();
        }
    }

    static boolean titled(final MenuItem item, final String title) {
        return Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Polled because the menu title may change only after the click has returned.
                return item.getTitle().toString().equals(title);
            }
        });
    }

    /** Opens the item by its link, checks what it shows, then adds it to the watch list and back. */
    static void showsAndWatches(String link, String uuid, String title, String description, int shots) throws Exception {
        ActivityController<AppDetailsActivity> c = open(link);
        AppDetailsActivity a = c.get();
        assertTrue("details shown", detailsShown(a));
        assertEquals(title, text(a, R.id.title));
        assertTrue(text(a, R.id.description), text(a, R.id.description).startsWith(description));
        // shots must be at least one, since the first thumbnail is clicked next.
        assertEquals(shots, thumbnails(a).size());

        // Tapping a thumbnail should queue a ScreenshotsActivity intent, which is read right
        // after.
        thumbnails(a).get(0).performClick();
        Intent ss = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScreenshotsActivity.class.getName(), ss.getComponent().getClassName());

        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        MenuItem watch = menu.findItem(R.id.watchlist);
        // Module links, those containing /xposed/, use their own list, for example
        // /api/1/xposed/watchlist, while apps use /api/1/watchlist.
        String list = "/api/1/" + (link.contains("/xposed/") ? "xposed/" : "") + "watchlist";
        assertEquals(a.getString(R.string.details_menu_watchlist_add), watch.getTitle().toString());
        // The same menu action toggles: the first call adds and the second removes, and each step
        // is confirmed by the title and then by the server list.
        menu.performIdentifierAction(R.id.watchlist, 0);
        assertTrue("added", titled(watch, a.getString(R.string.details_menu_watchlist_remove)));
        assertTrue(get(list).contains(uuid));
        menu.performIdentifierAction(R.id.watchlist, 0);
        assertTrue("removed", titled(watch, a.getString(R.string.details_menu_watchlist_add)));
        assertFalse(get(list).contains(uuid));
        // The screen is torn down so the next item in appAndModuleByLink opens on a fresh
        // activity.
        c.pause().stop().destroy();
    }

    @Test
    public void appAndModuleByLink() throws Exception {
        // Login comes first because the watch list checked in both calls belongs to the logged-in
        // user.
        logIn("alice");
        showsAndWatches("https://store.example/store/app/org.example.torchnotes", "a1b2c3d4-0001",
                "Torch Notes", "Stable", 3);
        showsAndWatches("https://store.example/store/xposed/org.example.gravitylite", "x9f8e7d6-0001",
                "Gravity Box Lite", "Tweaks for the status bar", 1);
    }

    /** 404 for an unknown package shows the failed panel; a network failure offers a retry that fetches again. */
    @Test
    public void failures() throws Exception {
        // An unknown package should give the failed panel with its fixed message, not the retry
        // button.
        ActivityController<AppDetailsActivity> c = open("https://store.example/store/app/org.example.nosuch");
        final AppDetailsActivity a = c.get();
        assertTrue("failed panel", Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return visible(a, R.id.fail_button) && !visible(a, R.id.details_cont);
            }
        }));
        assertEquals(a.getString(R.string.details_fail_message), text(a, R.id.error_text));
        c.pause().stop().destroy();

        String api = System.getProperty("labs.api");
        int port;
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there, so calls to it fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The screen is opened while labs.api points at the dead port; the property is restored
        // before the retry click, so the retry reaches the working API.
        System.setProperty("labs.api", "http://localhost:" + port);
        final AppDetailsActivity b;
        try {
            b = open("https://store.example/store/app/org.example.torchnotes").get();
            assertTrue("retry offered", Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    return visible(b, R.id.retry_button);
                }
            }));
        } finally {
            System.setProperty("labs.api", api);
        }
        // The click goes to button_cont inside the retry view, the part that carries the listener.
        b.findViewById(R.id.retry_button).findViewById(R.id.button_cont).performClick();
        // After the retry the details fill in and the retry button is hidden again.
        assertTrue("details after retry", detailsShown(b) && !visible(b, R.id.retry_button));
        assertEquals("Torch Notes", text(b, R.id.title));
    }
}
