/*
 * Drives the main screen's search and category browsing in Robolectric against the stands. Each
 * test starts from setUp, which launches the main screen and waits for the apps tab to fill. type
 * opens the search bar if needed and sets the query, enter submits it for the full list, and
 * dropdown reads the quick-search rows' texts. Rows are opened either by a simulated touch or by
 * clicking inner_cont, and the started intent is read from the application's shadow.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvidex.labs.entities.SearchResponse;
import com.valvidex.labs.messages.SearchSuccess;
import com.valvidex.labs.views.CategoriesButton;
import com.valvidex.labs.views.CategoryFilterButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick search dropdown, full search list, and the category browser with its chip. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The main screen launched fresh for each test.
     */
    Activity main;

    @Before
    public void setUp() {
        Host.stands();
        main = Host.launch(LabsLauncher.class);
        // The wait's result is not asserted, so a slow load only shows up in the test's own
        // checks.
        Host.until(() -> ((RecyclerView) main.findViewById(R.id.all_apps)).getAdapter().getItemCount() >= 4);
    }

    @Test
    public void quickSearchShowsMatchesAndARowOpensDetails() {
        type("torch");
        assertTrue(Host.until(() -> dropdown().equals(Arrays.asList("Torch Notes", "Icon Forge"))));

        // Child 3 of search_results is the Icon Forge row, as the intent's package shows, because
        // child 0 and the dividers are not item rows.
        tap(row(3));
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("a1b2c3d4-0003", details.getStringExtra("app_uuid"));
        assertEquals("org.example.iconforge", details.getStringExtra("package_name"));
    }

    @Test
    public void rowsThatAreNotItemsOpenNothingAndLateRepliesAreDropped() {
        // The first query settles before the misspelling, so the late reply below is for a query
        // the user has moved past.
        type("torch");
        assertTrue(Host.until(() -> dropdown().size() == 2));
        type("torhc");
        assertTrue(Host.until(() -> dropdown().equals(Arrays.asList("No results for torhc, showing torch", "No Apps found for torhc"))));
        // Children 1 and 3 here are message rows, and tapping them must start nothing.
        tap(row(1));
        tap(row(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the reply to the earlier query arrives late
        SearchResponse late = new Gson().fromJson("{query:'torch',highlighted:false,tab_type:0,spelling_suggestion:'',"
                + "results:[{uuid:'a1b2c3d4-0001',title:'Torch Notes',author:'Torch Labs',package_name:'org.example.torchnotes'}]}",
                SearchResponse.class);
        // The stale torch reply is posted straight onto the event bus, as if it had just arrived.
        Hub.getEventBus().post(new SearchSuccess<>(0, late));
        Host.run(300);
        // The dropdown still shows the torhc texts, so the reply for the older query was ignored.
        assertEquals(Arrays.asList("No results for torhc, showing torch", "No Apps found for torhc"), dropdown());

        type("zzzz");
        assertTrue(Host.until(() -> dropdown().equals(Arrays.asList("No Apps found for zzzz"))));
    }

    @Test
    public void enterShowsTheFullListAndARowOpensDetails() {
        // Gives Icon Forge a banner URL on the stands' back end; the row's later placeholder check
        // depends on it.
        Stands.backend.item("a1b2c3d4-0003").addProperty("banner_square_url", Stands.backend.url() + "/img/gone.jpg");
        type("torch");
        enter();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.search_list_results);
        // Two rows, matching the two quick-search results for the same term.
        assertTrue(Host.until(() -> list.getChildCount() == 2));
        assertEquals("Torch Notes", texts(list.getChildAt(0)).get(0));
        assertTrue(texts(list.getChildAt(0)).contains("A quick note pad that keeps your notes on the device. Markdown, search and a dark theme."));
        // The banner loads asynchronously, so the wait ends once it is a bitmap.
        assertTrue(Host.until(() -> banner(list.getChildAt(0)) instanceof BitmapDrawable));

        // a second search while the list is showing replaces its rows; a banner that fails to
        // load leaves the placeholder, not the banner the row showed before
        type("forge");
        enter();
        // The list is the same view, now holding only the new search's row.
        assertTrue(Host.until(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).get(0).equals("Icon Forge")));
        Host.run(500);
        // After time to load, the banner still shows the placeholder resource, not Torch Notes'
        // bitmap.
        assertEquals(R.drawable.xposed_logo, shadowOf(banner(list.getChildAt(0))).getCreatedFromResId());
        list.getChildAt(0).findViewById(R.id.inner_cont).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("a1b2c3d4-0003", details.getStringExtra("app_uuid"));
        // tab_type 0 is passed with the uuid.
        assertEquals(0, details.getIntExtra("tab_type", -1));
    }

    @Test
    public void aCategoryFiltersTheAppsTabAndItsChipClearsIt() {
        RecyclerView apps = (RecyclerView) main.findViewById(R.id.all_apps);
        // The categories button is a row inside the apps list, so it is found by type rather than
        // by id.
        find(apps, CategoriesButton.class).findViewById(R.id.button_cont).performClick();
        final RecyclerView categories = (RecyclerView) main.findViewById(R.id.categories_list_results);
        assertTrue(Host.until(() -> categories.getChildCount() == 4));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) names.add(texts(categories.getChildAt(i)).get(0));
        // The first child is a header, so the category rows start at index 1 and child 2 is
        // Themes.
        assertEquals(Arrays.asList("Apps categories", "Tools", "Themes", "Productivity"), names);

        categories.getChildAt(2).findViewById(R.id.inner_cont).performClick();
        // Filtering by Themes leaves one titled app.
        assertTrue(Host.until(() -> appTitles(apps).equals(Arrays.asList("Icon Forge"))));
        CategoryFilterButton chip = find(apps, CategoryFilterButton.class);
        // The chip sits in the apps list and shows the chosen category.
        assertTrue(texts(chip).contains("Themes"));

        chip.findViewById(R.id.button_cont).performClick();
        // Clearing the chip brings back the unfiltered apps; only rows with an app_name are
        // counted.
        assertTrue(Host.until(() -> appTitles(apps).size() == 3));
    }

    private static Drawable banner(View row) {
        // The drawable is null if the row's banner has none yet.
        return ((ImageView) row.findViewById(R.id.banner_square)).getDrawable();
    }

    private void type(String text) {
        // The search action is only used while the bar is hidden, so later calls reuse the open
        // bar.
        if (main.findViewById(R.id.search).getVisibility() != View.VISIBLE)
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((EditText) main.findViewById(R.id.search_edit)).setText(text);
        // Time for the query to go out after the text changes.
        Host.run(100);
    }

    private void enter() {
        EditText edit = (EditText) main.findViewById(R.id.search_edit);
        // A full down and up pair of Enter is sent to the field.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private View row(int index) {
        // Raw child index, counting child 0 and any dividers.
        return ((ViewGroup) main.findViewById(R.id.search_results)).getChildAt(index);
    }

    /** The texts of the dropdown's rows (child 0 is not a row, dividers have none). */
    private List<String> dropdown() {
        ViewGroup results = (ViewGroup) main.findViewById(R.id.search_results);
        List<String> out = new ArrayList<>();
        // An empty list while the container is hidden makes the waits in the tests pass only once
        // the dropdown shows.
        if (main.findViewById(R.id.search_results_cont).getVisibility() != View.VISIBLE) return out;
        for (int i = 1; i < results.getChildCount(); i++) out.addAll(texts(results.getChildAt(i)));
        return out;
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View v) {
        // Both events share a start time t, and the up comes 50 ms after the down.
        long t = SystemClock.uptimeMillis();
        // The middle point comes from the view's size, so the view must already be laid out.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Time for the click to be handled and any activity start to be recorded.
        Host.run(800);
    }

    private static List<String> appTitles(RecyclerView apps) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            View title = apps.getChildAt(i).findViewById(R.id.app_name);
            // Rows without an app_name, such as button rows, are skipped.
            if (title != null) out.add(((TextView) title).getText().toString());
        }
        return out;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first in child order, returning the first match, or null when the tree holds none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped, so views with no text, such as dividers, add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
