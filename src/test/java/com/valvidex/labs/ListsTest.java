/*
 * Launches the store from its launcher activity against the test back end and checks the apps and
 * Xposed lists. The tests check that the lists show the back end's items in order, that a pull on
 * the drawer's refresh fetches again and merges new and changed items, that installed packages get
 * an install badge by version and signature, and that an adapter without a header shows only a
 * placeholder for an empty filter. Every check on list content waits through Host.until, which
 * polls while the main looper runs, because the fetches go over the network. The helpers lay each
 * RecyclerView out at a fixed size so its rows are bound as children and can be read back as
 * texts, titles or badges.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvidex.labs.adapters.AppsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Apps and Xposed lists: fetched from the back end, cached, refreshed from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {

    /**
     * Signs the packages that the badge test installs; setUp stores this certificate's SHA-1 as
     * one item's fingerprint, so a package installed with it matches that item.
     */
    static final Signature SIG = new Signature(new byte[]{7, 1, 7, 1});
    Activity main;

    /**
     * Runs before each test, so every test gets a fresh back end and a freshly launched main
     * screen.
     */
    @Before
    public void setUp() throws Exception {
        Host.stands();
        // Set before launch so that the first fetch already carries the fingerprint.
        Stands.backend.item("a1b2c3d4-0001").addProperty("fingerprint", Host.sha1(SIG));
        main = Host.launch(LabsLauncher.class);
    }

    @Test
    public void tabsListTheBackEndsItemsAndTheDrawerRefreshAddsANewApp() throws Exception {
        // The fetch is asynchronous, so this polls until three item rows are bound; titles skips
        // untagged rows, so the header does not count.
        assertTrue(Host.until(() -> titles(R.id.all_apps).size() == 3));
        assertEquals(Arrays.asList("Pixel Weather", "Icon Forge", "Torch Notes"), titles(R.id.all_apps));
        // Index 0 of rows is the header, because rows, unlike titles, keeps every child.
        assertTrue(rows(R.id.all_apps).get(0).contains("Recent apps"));
        assertTrue(rows(R.id.all_apps).get(1).contains("Cloud Nine"));
        assertTrue(Host.until(() -> titles(R.id.all_xposed).size() == 2));
        assertEquals(Arrays.asList("Gravity Box Lite", "Secure Flag Off"), titles(R.id.all_xposed));
        // Index 2 counts the header, so this reads the texts of the second Xposed item's row.
        assertTrue(rows(R.id.all_xposed).get(2).contains("privhook"));

        // Deep-copied so that edits to the new item leave the seed item it is built from
        // unchanged.
        JsonObject night = Stands.backend.item("a1b2c3d4-0003").deepCopy();
        night.addProperty("uuid", "a1b2c3d4-0900");
        night.addProperty("title", "Night Owl");
        night.addProperty("package_name", "org.example.nightowl");
        night.getAsJsonObject("dates").addProperty("modified", "1700009000");
        night.getAsJsonObject("dates").addProperty("last_build", "1700009000");
        night.add("builds", JsonParser.parseString("[{build_id:0,version_code:0,timestamp:'0'},{build_id:0,version_code:0,"
                + "timestamp:'0'},{build_id:990,version_code:5,timestamp:'1700009000'}]"));
        // Inserted at the front of the back end's items; the assertion below expects it first in
        // the list.
        Stands.backend.add(night, 0);
        refresh();
        // Four titles only once the refresh's fetch has been merged in.
        assertTrue(Host.until(() -> titles(R.id.all_apps).size() == 4));
        assertEquals(Arrays.asList("Night Owl", "Pixel Weather", "Icon Forge", "Torch Notes"), titles(R.id.all_apps));

        // After the new item the rows are header 0, then items 1 to 4, so child 4 is the last seed
        // app, whose uuid is checked below.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.all_apps);
        list.getChildAt(4).findViewById(R.id.inner_cont).performClick();
        // Lets the click's handling run so that the started intent can be read.
        Host.run(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1b2c3d4-0001", next.getStringExtra("app_uuid"));
    }

    @Test
    public void aLaterFetchAsksOnlyForChangesAndKeepsEveryRow() throws Exception {
        // Both lists must be filled so that both stored query timestamps exist.
        assertTrue(Host.until(() -> titles(R.id.all_apps).size() >= 3 && titles(R.id.all_xposed).size() == 2));
        int apps = titles(R.id.all_apps).size();
        long appsSince = Hub.getSharedPrefsHelper().getLong("app_query_timestamp", 0L);
        long xposedSince = Hub.getSharedPrefsHelper().getLong("xposed_query_timestamp", 0L);
        // The apps timestamp equals the newest modified time among the tab-0 items, while the
        // Xposed one is only bounded by its newest.
        assertEquals(newest(0), appsSince);
        assertTrue(xposedSince > 0 && xposedSince <= newest(1));

        // Changed but not newer than the stored timestamp: a fetch since then does not carry it.
        Stands.backend.item("a1b2c3d4-0002").addProperty("title", "Pixel Weather (unsent)");
        // Newer than the stored timestamps: sent again, and updated in place.
        Stands.backend.item("a1b2c3d4-0001").addProperty("title", "Torch Notes 2");
        // Moving modified 100 past the stored timestamp puts this item in a fetch since that
        // timestamp.
        Stands.backend.item("a1b2c3d4-0001").getAsJsonObject("dates").addProperty("modified", String.valueOf(appsSince + 100));
        Stands.backend.item("x9f8e7d6-0002").addProperty("title", "Secure Flag Off 2");
        Stands.backend.item("x9f8e7d6-0002").getAsJsonObject("dates").addProperty("modified", String.valueOf(newest(1) + 100));
        // The refresh runs the since-query fetch for both tabs.
        refresh();
        assertTrue(Host.until(() -> titles(R.id.all_apps).contains("Torch Notes 2")
                && titles(R.id.all_xposed).contains("Secure Flag Off 2")));
        // The old title of the unsent item is still shown, so that change was not fetched.
        assertTrue(titles(R.id.all_apps).contains("Pixel Weather"));
        // The changed item replaced its row rather than adding one.
        assertEquals(apps, titles(R.id.all_apps).size());
        assertEquals(2, titles(R.id.all_xposed).size());
        // The stored timestamp advances to the newest modified time received: appsSince + 100.
        assertEquals(appsSince + 100, (long) Hub.getSharedPrefsHelper().getLong("app_query_timestamp", 0L));
        // newest(1) now returns the edited item's time, the old newest plus 100, which the Xposed
        // timestamp must match.
        assertEquals(newest(1), (long) Hub.getSharedPrefsHelper().getLong("xposed_query_timestamp", 0L));
    }

    @Test
    public void installedPackagesWithTheStoresSignatureGetTheirBadge() throws Exception {
        assertTrue(Host.until(() -> titles(R.id.all_apps).size() >= 3));
        install("org.example.torchnotes", 10);   // prod build is 11: out of date
        install("org.example.iconforge", 20);    // seed fingerprint is not this signature
        // The refresh makes the list check the installed packages again.
        refresh();
        assertTrue(Host.until(() -> badge("org.example.torchnotes") == R.drawable.ic_grid_update));
        // 0 means the badge is hidden: the package is installed but its signature does not match
        // the item's fingerprint.
        assertEquals(0, badge("org.example.iconforge"));

        // Installing the same package at the prod version code replaces the old entry.
        install("org.example.torchnotes", 11);
        refresh();
        assertTrue(Host.until(() -> badge("org.example.torchnotes") == R.drawable.ic_grid_check));
    }

    @Test
    public void withoutAHeaderAnEmptyFilterShowsOnlyThePlaceholder() {
        // Built with the activity alone, this adapter has no header row.
        AppsAdapter bare = new AppsAdapter(main);
        // An empty filter array leaves no item to show.
        bare.filterDownloaded(new String[0]);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(bare);
        // This list is never attached to a window, so it is measured and laid out by hand for its
        // children to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // Exactly one child: the placeholder, with no header and no item row.
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("Nothing matches this filter"), Host.texts(list.getChildAt(0)));
    }

    private void install(String pkg, int versionCode) {
        Host.install(pkg, versionCode, SIG);
    }

    /** The drawable resource of the row's install badge, 0 when hidden. */
    private int badge(String pkg) {
        // Laid out first so that the rows reflect the adapter's current data.
        RecyclerView list = layout(R.id.all_apps);
        for (int r = 0; r < list.getChildCount(); r++) {
            View row = list.getChildAt(r);
            Object tag = row.getTag();
            // Only item rows carry an AppCache tag; the header and other rows are skipped.
            if (!(tag instanceof com.valvidex.labs.realm.AppCache) || !pkg.equals(((com.valvidex.labs.realm.AppCache) tag).getPackageName()))
                continue;
            ImageView badge = (ImageView) row.findViewById(R.id.install_indicator);
            // getCreatedFromResId gives the resource id the drawable was loaded from, so the test
            // can tell the update badge from the check badge.
            return badge.getVisibility() != View.VISIBLE ? 0 : shadowOf(badge.getDrawable()).getCreatedFromResId();
        }
        // -1 when no row holds the package, which is distinct from 0 for a hidden badge, so a wait
        // keeps polling.
        return -1;
    }

    /** Pulls the drawer's refresh, as a swipe down on it does. */
    private void refresh() throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // skipping the swipe gesture; this depends on the support library's field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(main.findViewById(R.id.navdrawer))).onRefresh();
    }

    /**
     * Largest dates.modified value, parsed from a string, among the back end's items whose tab
     * equals the argument (0 for apps, 1 for Xposed in these tests); it is 0 when no item matches.
     */
    private static long newest(int tab) {
        long max = 0;
        for (JsonObject it : Stands.backend.items())
            if (it.get("tab").getAsInt() == tab)
                max = Math.max(max, Long.parseLong(it.getAsJsonObject("dates").get("modified").getAsString()));
        return max;
    }

    /**
     * An exact 800 by 4000 measure and layout makes the RecyclerView bind rows for its current
     * data; each reader calls this so that it sees the latest fetch.
     */
    private RecyclerView layout(int id) {
        RecyclerView list = (RecyclerView) main.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    /** Each row's visible texts, the header first. */
    private List<List<String>> rows(int id) {
        RecyclerView list = layout(id);
        List<List<String>> out = new ArrayList<>();
        // Keeps every child, header included, so indexes match the on-screen row order.
        for (int r = 0; r < list.getChildCount(); r++) out.add(Host.texts(list.getChildAt(r)));
        return out;
    }

    /** The title of each item row, in list order. */
    private List<String> titles(int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = layout(id);
        for (int r = 0; r < list.getChildCount(); r++) {
            TextView name = (TextView) list.getChildAt(r).findViewById(R.id.app_name);
            // A row counts as an item only when it has a name view and a tag, which leaves out the
            // header.
            if (name != null && list.getChildAt(r).getTag() != null) out.add(name.getText().toString());
        }
        return out;
    }
}
