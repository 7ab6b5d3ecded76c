/*
 * Tests the Apps tab's filters against the stub back end. Each setUp gives two store items a
 * fingerprint computed from SIG, installs those two apps with that signature at fixed version
 * codes, clears Hub's cached filter state, launches the main screen and waits for three rows. The
 * tests then act through menu items, header filter cards or the drawer. They read the result back
 * through titles() and header(), which force a measure and layout of the RecyclerView so its
 * children exist. click() walks the header row's visible views to find the filter button of a
 * given class and presses that button's last visible card.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.views.InstallFilterButton;
import com.valvidex.labs.views.MenuFilterButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Apps tab's filters: installed / updates (button and drawer), download history and watch
 * list, developer, the grid toggle and the ignored apps screen. Torch Notes (build 10 of 11) and
 * Icon Forge (20, current) are installed with the store's signature; Pixel Weather is not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {

    /**
     * The same signature serves for the installs and for the fingerprints given to the back end
     * items, so the installed packages match the store's entries.
     */
    static final Signature SIG = new Signature(new byte[]{4, 2, 4, 2});
    /**
     * The main screen, launched again by every setUp.
     */
    Activity main;

    @Before
    public void setUp() throws Exception {
        Host.stands();
        // Only the two items installed below get the SHA-1 of SIG as their fingerprint; the third
        // store app has none.
        for (String uuid : new String[]{"a1b2c3d4-0001", "a1b2c3d4-0003"}) Stands.backend.item(uuid).addProperty("fingerprint", Host.sha1(SIG));
        // Version 10 is older than the store's build 11, so this app has an update; version 20
        // below is current.
        install("org.example.torchnotes", 10);
        install("org.example.iconforge", 20);
        // each test starts as a later run: filters cleared, lists fetched and scanned again
        Hub.mRa = null;
        Hub.mRx = null;
        Hub.getSharedPrefsHelper().setPref("first_time", true);
        main = Host.launch(LabsLauncher.class);
        // Three rows, one per store app, including the one that is not installed.
        assertTrue(Host.until(() -> titles().size() == 3));
    }

    @Test
    public void theDrawersPendingUpdatesShowTheOutdatedAppOnItsTab() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // position() turns tab id 1 into its pager index, so the test does not depend on tab
        // order.
        pager.setCurrentItem(position(1));
        // The pending-apps count is 1: only one installed app is outdated.
        assertTrue(Host.until(() -> "1".equals(((TextView) main.findViewById(R.id.pending_apps_button)).getText().toString())));
        main.findViewById(R.id.pending_apps_cont).performClick();
        assertTrue(Host.until(() -> titles().equals(Collections.singletonList("Torch Notes"))));
        // Choosing pending updates from the drawer moves the pager back to the Apps tab.
        assertEquals(position(0), pager.getCurrentItem());
        assertTrue(header().contains("apps with updates"));

        // the install button then toggles between all and installed
        click(InstallFilterButton.class);
        // From the updates filter, the first click shows all three apps and the second narrows the
        // list to the two installed ones.
        assertTrue(Host.until(() -> titles().size() == 3));
        click(InstallFilterButton.class);
        // The result is not checked here; the list comparison below fails if the list did not
        // settle at two rows.
        Host.until(() -> titles().size() == 2);
        assertEquals(Arrays.asList("Torch Notes", "Icon Forge"), titles()); // updates first
        assertTrue(header().contains("Installed apps"));
    }

    @Test
    public void anIgnoredAppLeavesTheUpdatesFilter() {
        main.findViewById(R.id.pending_apps_cont).performClick();
        assertTrue(Host.until(() -> titles().equals(Collections.singletonList("Torch Notes"))));
        // Empties the started-activity queue, so the next read returns the ignore screen's intent
        // and no earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Calls the options handler directly with a RoboMenuItem instead of opening the overflow
        // menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_ignore));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppIgnoredActivity.class.getName(), next.getComponent().getClassName());
        Activity ignored = Host.start(next);
        RecyclerView list = (RecyclerView) ignored.findViewById(R.id.app_ignored_list);
        // Laid out by hand at a fixed size so the list creates its row views: one row per
        // installed app.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        assertEquals(2, list.getChildCount());
        View torch = list.getChildAt(0);
        // Row order is not fixed, so the outdated app's row is picked by its title.
        if (!"Torch Notes".equals(((TextView) torch.findViewById(R.id.app_ignored_title)).getText().toString()))
            torch = list.getChildAt(1);
        torch.performClick();
        // Ignoring the only app with an update leaves the updates filter with no item rows.
        assertTrue(Host.until(() -> titles().isEmpty()));
    }

    @Test
    public void watchListAndDownloadHistoryShowOnlyTheUsersApps() throws Exception {
        // Gets a token straight from the back end, then uses it to watch the second item and
        // record a download of build 101.
        String token = Stands.backend.signIn("alice", "secret").get("access_token").getAsString();
        call("POST", "/api/1/watchlist/a1b2c3d4-0003", token);
        call("GET", "/api/1/download/101", token);
        // With the same token in preferences, the app's own requests run as that user.
        Hub.getSharedPrefsHelper().setPref("access_token", token);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_watchlist));
        // Each list shows only the single app the calls above touched.
        assertTrue(Host.until(() -> titles().equals(Collections.singletonList("Icon Forge"))));
        assertTrue(header().contains("Watch list"));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_downloadlist));
        assertTrue(Host.until(() -> titles().equals(Collections.singletonList("Torch Notes"))));

        // The menu filter button resets the list to all apps.
        click(MenuFilterButton.class);
        assertTrue(Host.until(() -> titles().size() == 3));
        assertTrue(header().contains("All apps"));
    }

    @Test
    public void moreByTheDeveloperShowsThatDevelopersApps() {
        // Searches the laid-out rows for the outdated app's card; rows without an AppCache tag are
        // skipped.
        RecyclerView list = layout((RecyclerView) main.findViewById(R.id.all_apps));
        for (int r = 0; r < list.getChildCount(); r++)
            if (list.getChildAt(r).getTag() instanceof AppCache
                    && "Torch Notes".equals(((AppCache) list.getChildAt(r).getTag()).getTitle()))
                list.getChildAt(r).findViewById(R.id.inner_cont).performClick();
        // Lets the click's posted work start the details activity, whose intent is then taken from
        // the shadow application.
        Host.run(200);
        Activity details = Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Host.run(500);
        // More apps finishes the details screen and filters the Apps tab down to that developer's
        // two apps.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.more_apps));
        assertTrue(details.isFinishing());
        assertTrue(Host.until(() -> titles().equals(Arrays.asList("Icon Forge", "Torch Notes"))));
        assertTrue(header().contains("By Torch Labs"));
    }

    @Test
    public void theGridToggleCyclesListGridAndSmallGrid() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.all_apps);
        // Starts from the stored mode, since the toggle steps through modes modulo 3. With a
        // stored 0, the three presses give 1, 2, 0.
        int start = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);
        // Expected span count for each mode. Mode 0 is a plain list, so its -1 entry is never
        // read.
        int[] spans = {-1, main.getResources().getInteger(R.integer.grid_list_columns),
                main.getResources().getInteger(R.integer.grid_list_small_columns)};
        // For each mode, a view id that the row must contain. The -1 entry is small grid, which is
        // checked instead by the absence of R.id.banner_square.
        int[] layouts = {R.id.install_indicator, R.id.categories, -1};
        for (int i = 1; i <= 3; i++) {
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle));
            int mode = (start + i) % 3;
            assertEquals(mode, (int) Hub.getSharedPrefsHelper().getInt("grid_toggle", 0));
            Host.run(200);
            layout(list);
            // Child 0 is the header, so child 1 is the first app row.
            View row = list.getChildAt(1);
            if (mode > 0) assertEquals(spans[mode], ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            if (mode < 2) assertNotNull(row.findViewById(layouts[mode]));
            else assertEquals(null, row.findViewById(R.id.banner_square));
        }
    }

    @Test
    public void installedModulesBeforeAnyScanAreNone() {
        assertTrue(Host.until(() -> titles(R.id.all_xposed).size() == 2));
        // Deleting the stored installed-module count gives the state before any scan.
        Hub.getSharedPrefsHelper().deletePref("xposed_install_num");
        click(R.id.all_xposed, InstallFilterButton.class);
        // With no count, the installed filter shows one row whose only text is the empty-filter
        // message.
        assertTrue(Host.until(() -> Host.texts(layout((RecyclerView) main.findViewById(R.id.all_xposed)).getChildAt(1))
                .equals(Collections.singletonList("Nothing matches this filter"))));
    }

    private static void install(String pkg, int versionCode) {
        Host.install(pkg, versionCode, SIG);
    }

    /**
     * Sends one authorised request to the stub back end and requires status 200; the body is never
     * read.
     */
    private static void call(String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stands.backend.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Linear search of Constants.TAB_IDS; returns -1 when the id is absent.
     */
    private static int position(int tabId) {
        for (int i = 0; i < Constants.TAB_IDS.length; i++) if (Constants.TAB_IDS[i] == tabId) return i;
        return -1;
    }

    /**
     * An exact 800 by 4000 pixel measure and layout, so the RecyclerView creates views for every
     * item that fits, without a window.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    /** Clicks the visible card of the Apps tab's filter button of that class. */
    private void click(Class<? extends View> button) {
        click(R.id.all_apps, button);
    }

    /** Clicks the visible card of that list's filter button of that class. */
    private void click(int id, Class<? extends View> button) {
        // Child 0 of the list is the header row that holds the filter buttons.
        View header = layout((RecyclerView) main.findViewById(id)).getChildAt(0);
        List<View> found = new ArrayList<>();
        find(header, button, found);
        List<View> cards = new ArrayList<>();
        // Only visible cards are collected, and the last one found in depth-first order is
        // pressed. get(0) and the index throw if no button or card is visible.
        find(found.get(0), android.support.v7.widget.CardView.class, cards);
        cards.get(cards.size() - 1).performClick();
    }

    /**
     * Depth-first search that prunes any view that is not VISIBLE, along with its whole subtree.
     */
    private static void find(View v, Class<? extends View> type, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** The texts of the Apps tab's header: filter buttons and title. */
    private List<String> header() {
        View header = layout((RecyclerView) main.findViewById(R.id.all_apps)).getChildAt(0);
        List<View> views = new ArrayList<>();
        find(header, TextView.class, views);
        List<String> out = new ArrayList<>();
        for (View t : views) out.add(((TextView) t).getText().toString());
        return out;
    }

    /** The titles of the Apps tab's item rows, in list order. */
    private List<String> titles() {
        return titles(R.id.all_apps);
    }

    /** The titles of that list's item rows, in list order. */
    private List<String> titles(int id) {
        RecyclerView list = layout((RecyclerView) main.findViewById(id));
        List<String> out = new ArrayList<>();
        // Only rows with a tag count as items; the untagged header row is skipped.
        for (int r = 0; r < list.getChildCount(); r++)
            if (list.getChildAt(r).getTag() != null)
                out.add(((TextView) list.getChildAt(r).findViewById(R.id.app_name)).getText().toString());
        return out;
    }
}
