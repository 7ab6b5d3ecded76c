/*
 * Checks the forum's Search Plus, My Device and Find My Device screens in Robolectric against the
 * search stand. Search Plus is reached through searchPlus, which launches the forum, opens the
 * drawer row and submits a term in a MaterialDialog. Its results sit in two tab fragments nested
 * as child fragments, and list finds them. The device tests clear or set the saved device name in
 * the shared prefs, so each sets it before starting MyDeviceActivity. Rows are read only after
 * laidOut or scrollToEnd has measured the lists, since an unlaid RecyclerView has no children.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.one.ui.SearchPlusSectionFragment;
import com.valvidex.labs.one.ui.SearchPlusThreadFragment;
import com.valvidex.labs.search.ui.FindDeviceActivity;
import com.valvidex.labs.search.ui.MyDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;


import stubs.Stands;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search Plus, My Device and Find My Device (issue 26): the forum drawer's Search Plus searches
 * threads and sections of the search service in two tabs and pages on scroll; My Device finds the
 * device by its model name and lists its threads and sections; Find My Device picks another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class SearchPlusTest {

    @Test
    public void cameraListsThreadsAndSectionsAndARowOpensItsLink() {
        // searchPlus waits only for thread rows to appear, so the sections tab is waited on
        // separately next.
        FragmentActivity forum = searchPlus("camera");
        assertTrue(Host.until(() -> rows(forum, SearchPlusSectionFragment.class, R.id.section_title).size() == 2));
        // Thread titles are compared in the order the list shows them.
        assertEquals(Arrays.asList("[MOD] Camera port with night mode", "[APP] Shutter sound toggle",
                "Camera tips for the Pixel 6", "Galaxy S21 camera app port"), rows(forum, SearchPlusThreadFragment.class, R.id.thread_title));
        assertEquals(Arrays.asList("Robolectric Virtual Device Camera Ports", "Samsung Galaxy S21 Camera Mods"),
                rows(forum, SearchPlusSectionFragment.class, R.id.section_title));

        View first = list(forum, SearchPlusThreadFragment.class).getChildAt(0);
        // The row text is a Spanned, so the search term's highlight can be read back from its
        // spans.
        Spanned text = (Spanned) ((TextView) first.findViewById(R.id.item_text)).getText();
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The first ForegroundColorSpan must cover exactly the word searched for.
        assertEquals("camera", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
        assertEquals("45", ((TextView) first.findViewById(R.id.reply_count)).getText().toString());

        // Clicking the row's inner_cont starts the forum's MainActivity, which the application's
        // shadow records.
        first.findViewById(R.id.inner_cont).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.valvidex.labs.one.ui.MainActivity.class.getName(), open.getComponent().getClassName());
        // The started intent carries the thread's link in the parsed_url extra.
        assertEquals("https://forum.example/robolectric-virtual-device/camera/camera-port-t3006", open.getStringExtra("parsed_url"));
    }

    @Test
    public void aFailedLoadMoreKeepsTheRowsAndEndsItsSpinnerThenLoadsAgain() throws Exception {
        Host.stands();
        // Set before searchPlus, so the first search already meets the failing page.
        Stands.search.failPage(1);   // the load-more page answers 503
        FragmentActivity forum;
        RecyclerView list;
        try {
            forum = searchPlus("example");
            list = list(forum, SearchPlusThreadFragment.class);
            // The adapter count falls back to exactly 10 only once the spinner item is removed
            // after the failure.
            assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 10));   // the spinner ends
            assertEquals(10, rows(forum, SearchPlusThreadFragment.class, R.id.thread_title).size());
            // The list stays visible after the failure rather than being swapped for an empty or
            // error view.
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            // Resetting in finally stops the failure from reaching the retry below or a later
            // test, even when an assertion throws.
            Stands.search.failPage(-1);
        }
        // The list is laid out 600 pixels tall so that scrolling reaches its end and asks for the
        // next page again.
        scrollToEnd(forum, list);
        // 11 is the 10 rows kept from the first page plus 1 from the retried page; that row lands
        // at index 10.
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 11));
        assertEquals("Galaxy S21 camera app port", rows(forum, SearchPlusThreadFragment.class, R.id.thread_title).get(10));
    }

    @Test
    public void myDeviceListsItsThreadsAndSectionsAndFindMyDeviceSwitchesIt() {
        Host.stands();
        // Hub must be initialized before its prefs helper is used.
        Hub.ensureInitialized(RuntimeEnvironment.getApplication());
        Hub.getSharedPrefsHelper().setPref("device_name", (String) null);   // no device saved yet
        Activity forum = Host.launch(ForumLauncher.class);
        forum.findViewById(R.id.my_device_cont).performClick();
        // The click only records the started intent; Host.start is what creates MyDeviceActivity
        // from it.
        MyDeviceActivity device = (MyDeviceActivity) Host.start(shadowOf(forum).getNextStartedActivity());
        // Five threads means the device lookup and the thread load have both finished.
        assertTrue(Host.until(() -> titles(device, R.id.thread_list).size() == 5));
        // With no saved name beforehand, the name found for the model is written to the prefs.
        assertEquals("Robolectric Virtual Device", Hub.getSharedPrefsHelper().getPref("device_name"));
        assertEquals(Arrays.asList("[ROM] Clean build for the virtual device", "[KERNEL] Battery friendly kernel",
                "[THEME] Dark accents pack", "[MOD] Camera port with night mode", "[APP] Shutter sound toggle"), titles(device, R.id.thread_list));
        // The device's own section is left out and the words all subsections share are cut.
        assertEquals(Arrays.asList("ROMs, Kernels, Recoveries", "Themes and Apps", "Camera Ports"), titles(device, R.id.section_list));

        // The forward button moves the threads list to its next page, which holds one thread.
        device.findViewById(R.id.forward_button_cont).performClick();
        assertEquals(Arrays.asList("[GUIDE] Root the virtual device"), titles(device, R.id.thread_list));

        Host.run(100);   // the buttons take one click per frame
        device.findViewById(R.id.change_device).performClick();
        // Other activities may have been started for result first, so they are skipped until the
        // FindDeviceActivity intent comes up.
        ShadowActivity.IntentForResult find;
        do find = shadowOf(device).getNextStartedActivityForResult();
        while (!FindDeviceActivity.class.getName().equals(find.intent.getComponent().getClassName()));
        // Host.start builds the finder from the recorded intent, since the click did not create
        // it.
        FindDeviceActivity finder = (FindDeviceActivity) Host.start(find.intent);
        RecyclerView found = (RecyclerView) finder.findViewById(R.id.list);
        // Every dialog shown so far is dismissed before the finder's list is read.
        dismissDialogs();
        assertTrue(Host.until(() -> laidOut(found).getChildCount() == 1));   // the model's own name
        finder.findViewById(R.id.search_devices_fab).performClick();
        // The search FAB opens a MaterialDialog, and type fills its input and presses its positive
        // button.
        type((MaterialDialog) ShadowDialog.getLatestDialog(), "pixel");
        assertTrue(Host.until(() -> "Google Pixel 6".contentEquals(((TextView) laidOut(found).getChildAt(0)
                .findViewById(R.id.device_item_name)).getText())));
        // Picking a device ends the finder; Robolectric does not carry its result back, so
        // receiveResult hands the result code to the device screen with no data.
        laidOut(found).getChildAt(0).findViewById(R.id.inner_cont).performClick();
        assertTrue(finder.isFinishing());
        shadowOf(device).receiveResult(find.intent, shadowOf(finder).getResultCode(), null);
        // Three threads means the device screen reloaded for the new device.
        assertTrue(Host.until(() -> titles(device, R.id.thread_list).size() == 3));
        assertEquals(Arrays.asList("Unlock the bootloader step by step", "Camera tips for the Pixel 6", "Flash the stock firmware"),
                titles(device, R.id.thread_list));
        // The picked device replaces the saved device name.
        assertEquals("Google Pixel 6", Hub.getSharedPrefsHelper().getPref("device_name"));
    }

    @Test
    public void aDeviceWithoutThreadsShowsAnEmptyListAndSearchesOnce() {
        Host.stands();
        Hub.ensureInitialized(RuntimeEnvironment.getApplication());
        // Sets the saved device info directly, so no model lookup is needed.
        com.valvidex.labs.search.utils.DeviceHelper.setAllDeviceInfo("Samsung Galaxy S10", "https://forum.example/samsung-galaxy-s10",
                Stands.backend.url() + "/img/dev-s10.png?w=200&h=300&c=1565c0", "");
        MyDeviceActivity device = (MyDeviceActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MyDeviceActivity.class));
        // The threads holder shows and the empty view does not, so the device counts as found even
        // though it has no threads.
        assertTrue(Host.until(() -> device.findViewById(R.id.scrollview_holder).getVisibility() == View.VISIBLE
                && device.findViewById(android.R.id.empty).getVisibility() != View.VISIBLE));
        // Extra run time lets late work finish, so the two checks below are not passed too early.
        Host.run(500);
        assertEquals(0, ((ViewGroup) device.findViewById(R.id.thread_list)).getChildCount());
        assertNull(shadowOf(device).getNextStartedActivity());
    }

    @Test
    public void aDeviceTheSearchDoesNotKnowShowsNoResults() {
        Host.stands();
        Hub.ensureInitialized(RuntimeEnvironment.getApplication());
        Hub.getSharedPrefsHelper().setPref("device_name", (String) null);   // no device saved yet
        ShadowBuild.setModel("SM-G973F");   // a Samsung Galaxy S10, which the device search does not list
        MyDeviceActivity device = (MyDeviceActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MyDeviceActivity.class));
        // The empty view's only visible text is the no-results message naming the device.
        assertTrue(Host.until(() -> Arrays.asList("No results for Samsung Galaxy S10").equals(Host.texts(device.findViewById(android.R.id.empty)))));
    }

    static FragmentActivity searchPlus(String term) {
        Host.stands();
        FragmentActivity forum = (FragmentActivity) Host.launch(ForumLauncher.class);
        // The drawer row is only clicked once it is on screen.
        assertTrue(Host.until(() -> ForumTest.drawerRow(forum, R.string.search_plus) != null));
        ForumTest.drawerRow(forum, R.string.search_plus).performClick();
        // Typing waits for a MaterialDialog to be both the latest dialog and showing.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()));
        type((MaterialDialog) ShadowDialog.getLatestDialog(), term);
        // Returns once the threads tab has bound at least one row; the sections tab may still be
        // loading.
        assertTrue(Host.until(() -> list(forum, SearchPlusThreadFragment.class).getChildCount() > 0));
        return forum;
    }

    static void type(MaterialDialog dialog, String text) {
        // The text is set before the positive button is pressed, so the dialog submits it.
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    static void dismissDialogs() {
        // Dismisses each dialog that ShadowDialog has recorded as shown.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    static RecyclerView list(FragmentActivity forum, Class<? extends Fragment> tab) {
        // The tabs are child fragments of the activity's fragments, so both levels are searched;
        // the first fragment of the given class wins.
        for (Fragment f : forum.getSupportFragmentManager().getFragments())
            for (Fragment child : f.getChildFragmentManager().getFragments())
                if (tab.isInstance(child)) return laidOut((RecyclerView) child.getView().findViewById(R.id.list));
        // Failing with the tab's name makes a missing tab show up as a test failure.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static RecyclerView laidOut(RecyclerView list) {
        // An exact 800 by 8000 layout gives room to bind every row the adapter holds, so
        // getChildCount matches what was loaded.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 8000);
        return list;
    }

    static void scrollToEnd(FragmentActivity forum, RecyclerView list) {
        // A 600-pixel height, unlike laidOut's 8000, leaves the content taller than the list, so
        // the scroll below can move it.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // The offset is far larger than any content, and RecyclerView stops at the end.
        list.scrollBy(0, 100000);
        // Time for the scroll's load-more to start and answer.
        Host.run(200);
    }

    static List<String> rows(FragmentActivity forum, Class<? extends Fragment> tab, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(forum, tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the view for the given id add nothing, so only real result rows are
            // listed.
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static List<String> titles(Activity device, int listId) {
        List<String> out = new ArrayList<>();
        ViewGroup list = (ViewGroup) device.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return out;
    }
}
