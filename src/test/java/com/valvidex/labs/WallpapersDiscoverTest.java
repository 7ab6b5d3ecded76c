/*
 * Checks the launcher's Wallpapers and Discover lists under Robolectric with native graphics. It
 * covers listing, ordering when a later list arrives on the event bus, opening the slideshow to
 * apply a wallpaper, and opening a Discover article and its browser link. setUp calls Host.stands
 * and launches LabsLauncher before each test. The helpers titles and row read rows from a
 * RecyclerView that is found by id in that activity.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvidex.labs.entities.DiscoverListResponse;
import com.valvidex.labs.entities.WallpaperListResponse;
import com.valvidex.labs.messages.DiscoverListSuccess;
import com.valvidex.labs.messages.WallpaperListSuccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallpapers tab with the slideshow's apply, and the Discover feed with its article screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersDiscoverTest {

    /**
     * Launched fresh for each test by setUp; titles and row look their lists up in it.
     */
    Activity main;

    @Before
    public void setUp() {
        Host.stands();
        main = Host.launch(LabsLauncher.class);
    }

    @Test
    public void wallpapersListAndApplyTheSecond() {
        List<String> names = titles(R.id.all_wallpapers, 4);
        // retainAll keeps the order and drops every other entry, including nulls for rows without
        // a holder, so the assertion checks only the relative order of the seeded names.
        names.retainAll(Arrays.asList("Dunes", "Glacier", "Forest night", "Amethyst"));
        assertEquals(Arrays.asList("Dunes", "Glacier", "Forest night", "Amethyst"), names);

        row(R.id.all_wallpapers, "Glacier").findViewById(R.id.inner_cont).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpapersSlideshowActivity.class.getName(), next.getComponent().getClassName());
        final Activity show = Host.start(next);
        // the apply button shows once the wallpaper on screen has loaded
        assertTrue(Host.until(() -> show.findViewById(R.id.wallpaper_apply).getVisibility() == View.VISIBLE));

        show.findViewById(R.id.wallpaper_apply).performClick();
        assertTrue(Host.until(() -> "Wallpaper applied".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // With native graphics the applied bitmap holds real pixels, so the centre pixel reflects
        // the chosen image.
        Bitmap set = shadowOf(WallpaperManager.getInstance(show)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int c = set.getPixel(set.getWidth() / 2, set.getHeight() / 2);
        // Glacier (4fc3f7) is the only seeded wallpaper with blue > green > red
        assertTrue(Integer.toHexString(c), Color.blue(c) > Color.green(c) && Color.green(c) > Color.red(c));
    }

    @Test
    public void aWallpaperFromALaterListComesFirst() {
        // Waiting for the four seeded rows first makes the posted list arrive after the initial
        // load.
        titles(R.id.all_wallpapers, 4);
        String url = Stands.backend.url() + "/img/wp-comet.png?w=64&h=64&c=ffffff";
        WallpaperListResponse later = new Gson().fromJson("{results:[{name:'Comet',image:{url:'" + url
                + "',width:64,height:64},thumbnail:{url:'" + url + "',width:64,height:64}}]}", WallpaperListResponse.class);
        // Posts a WallpaperListSuccess built from JSON, as the server response would be parsed;
        // the list should then grow to five rows with Comet at position 0.
        Hub.getEventBus().post(new WallpaperListSuccess<>(0, later));
        assertTrue(Host.until(() -> titles(R.id.all_wallpapers, 5).get(0).equals("Comet")));
    }

    @Test
    public void discoverListsNewestFirstAndOpensTheArticle() {
        List<String> titles = titles(R.id.discover_view, 3);
        List<String> seeded = Arrays.asList("Five note apps compared", "How Xposed modules hook the system", "Wallpapers of the week");
        titles.retainAll(seeded);
        assertEquals(seeded, titles);
        // Host.texts collects every text in the row, and one of them must be the author line.
        assertTrue(Host.texts(row(R.id.discover_view, "Five note apps compared")).contains("by Dana Writer"));

        row(R.id.discover_view, "How Xposed modules hook the system").findViewById(R.id.inner_cont).performClick();
        // The 200 ms run lets the click start the article activity before the started intent is
        // read.
        Host.run(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // 7002 is the id of the second seeded article, and the same id appears in the browser URL
        // checked at the end.
        assertEquals(7002, next.getIntExtra("discover_id", 0));
        Activity article = Host.start(next);
        CollapsingToolbarLayout bar = (CollapsingToolbarLayout) article.findViewById(R.id.collapsing_toolbar);
        assertEquals("How Xposed modules hook the system", bar.getTitle().toString());
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("A look at how modules change methods at run time."));
        assertEquals("by Eli Kernel", ((TextView) article.findViewById(R.id.discover_author)).getText().toString());

        // A RoboMenuItem with the browser_launch id calls the handler directly, without inflating
        // or clicking a menu.
        article.onOptionsItemSelected(new RoboMenuItem(R.id.browser_launch));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Stands.backend.url() + "/discover/7002/", browser.getDataString());
    }

    @Test
    public void aPostAtNoonSortsByItsTimeOfDay() {
        // The posted article is timed at 12:30 and must end up first among four rows, ahead of the
        // seeded ones.
        titles(R.id.discover_view, 3);
        String img = Stands.backend.url() + "/img/noon.png?w=8&h=8&c=ffffff";
        DiscoverListResponse noon = new Gson().fromJson("{posts:[{id:7101,title:'Noon',title_plain:'Noon post',"
                + "content:'<p>At noon.</p>',date:'2023-11-14 12:30:00',modified:'2023-11-14 12:30:00',author:{name:'Dana Writer'},"
                + "categories:[],thumbnail:'" + img + "',thumbnail_images:{full:{url:'" + img + "',width:8,height:8}}}]}",
                DiscoverListResponse.class);
        Hub.getEventBus().post(new DiscoverListSuccess<>(0, noon));
        assertTrue(Host.until(() -> titles(R.id.discover_view, 4).get(0).equals("Noon post")));
    }

    /** Waits for at least n rows in the list, lays it out and returns each row's first text, in adapter order. */
    private List<String> titles(int id, int n) {
        final RecyclerView list = (RecyclerView) main.findViewById(id);
        // The result of Host.until is ignored, so fewer than n rows does not fail here; the later
        // get calls or assertions fail instead.
        Host.until(() -> list.getAdapter().getItemCount() >= n);
        // An exact 800×3000 measure makes enough rows bind to have holders; a position with no
        // holder gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        List<String> out = new ArrayList<>();
        for (int r = 0; r < list.getAdapter().getItemCount(); r++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(r);
            // get(0) takes the first text Host.texts finds in the row, which is assumed to be the
            // title.
            out.add(holder == null ? null : Host.texts(holder.itemView).get(0));
        }
        return out;
    }

    private View row(int id, String title) {
        RecyclerView list = (RecyclerView) main.findViewById(id);
        // This relies on the title being present: indexOf gives -1 otherwise, which matches no
        // holder.
        return list.findViewHolderForAdapterPosition(titles(id, 1).indexOf(title)).itemView;
    }
}
