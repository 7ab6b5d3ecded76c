/*
 * Drives the thread screen under Robolectric and checks three tools end to end: searching the
 * thread's posts from the options menu and opening a hit, editing the signed-in user's first post
 * with draft restore, and opening a post image full screen and enqueuing its download. Each test
 * opens the thread through the static helper thread, which calls Host.stands and waits until posts
 * render. The helpers edit, fragment, type and texts wrap repeated UI steps, and post reads a
 * stored post back from the backend over HTTP.
 */
package com.valvidex.labs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;
import com.valvidex.labs.one.ui.EditPostFragment;
import com.valvidex.labs.one.ui.FullscreenImageViewer;
import com.valvidex.labs.one.util.Utils;
import com.valvidex.labs.search.adapters.ThreadSearchAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The thread view's tools (issue 25): the thread's post search through the search service, the
 * editor of the user's own post through the forum API, and the full-screen image with its
 * download through PushService and DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class ThreadToolsTest {
    /**
     * The t3007 suffix is what the search cache is later matched against as thread id "3007", and
     * the hit's link is this URL plus "/post93002".
     */
    static final String THREAD = "https://forum.example/google-pixel-6/guides/battery-drain-t3007";

    @Test
    public void batteryListsTheThreadsTwoPostsAndAHitOpensItsPost() {
        FragmentActivity forum = thread(THREAD);
        // Clicks the menu item with id 1, which opens the search prompt; the 300 ms run lets that
        // dialog show before ShadowDialog.getLatestDialog reads it.
        shadowOf(forum).clickMenuItem(1);
        Host.run(300);
        type((MaterialDialog) ShadowDialog.getLatestDialog(), "battery");
        RecyclerView hits = (RecyclerView) fragment(forum, R.string.search_thread_title).getView().findViewById(R.id.recycler_view);
        // Three rows are expected: a header with the count plus the two hits, in the order the
        // next assertion lists them; Host.until polls until then.
        assertTrue(Host.until(() -> texts(hits, R.id.item_text).size() == 3));
        assertEquals(Arrays.asList("2 results for battery", "Since the update my battery drains overnight.",
                "Check which app keeps the phone awake; the battery stats show it."), texts(hits, R.id.item_text));
        assertTrue(Hub.mThreadSearchCache.matchesThreadId("3007"));
        // One page of hits shows no footer row, so removing the footer notifies no removal.
        ThreadSearchAdapter adapter = (ThreadSearchAdapter) hits.getAdapter();
        // A one-element array so the anonymous observer can add to a counter the test reads
        // afterwards.
        int[] removed = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeRemoved(int start, int count) { removed[0] += count; }
        });
        adapter.removeFooter();
        assertEquals(0, removed[0]);

        // Child 2 is the second hit, because row 0 is the header; laidOut lays the list out so its
        // children exist.
        SearchPlusTest.laidOut(hits).getChildAt(2).findViewById(R.id.inner_cont).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(THREAD + "/post93002", open.getStringExtra("parsed_url"));
        // Opening the hit shows a post list of three titles, the second being the hit's author.
        Activity post = Host.start(open);
        assertTrue(Host.until(() -> ForumTest.titles(post).size() == 3));
        assertEquals("carol", ForumTest.titles(post).get(1));
    }

    @Test
    public void editingTheOwnFirstPostStoresTheTextKeepsTheTitleAndOffersDrafts() throws Exception {
        // The services are started before Hub is initialized and the login runs; the wait then
        // holds until the stored userid becomes 1002.
        Host.stands();
        Hub.ensureInitialized(RuntimeEnvironment.getApplication());
        ForumTest.login("bob");
        assertTrue(Host.until(() -> "1002".equals(Hub.getSharedPrefsHelper().getPref("userid"))));
        // Signing in opens the forum home; the thread is opened after it.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        // The wait above also takes the home activity's intent off the started-activity queue, so
        // thread starts its own activity directly.
        FragmentActivity forum = thread(THREAD);

        DialogFragment editor = edit(forum);
        EditText message = (EditText) editor.getView().findViewById(R.id.create_post_dialog_fragment_message);
        EditText title = (EditText) editor.getView().findViewById(R.id.create_post_fragment_header_title);
        // The message is filled after the view exists, so the test polls until it holds the post's
        // text.
        assertTrue(Host.until(() -> message.length() > 0));   // the post's text
        assertEquals("Battery drain after the update", title.getText().toString());
        // Masking with TYPE_MASK_CLASS compares only the input class, so variation and flag bits
        // on the title field don't affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, title.getInputType() & InputType.TYPE_MASK_CLASS);
        // Typing and then dismissing leaves unsent text; the 300 ms run lets the dismissal finish
        // before the editor is opened again.
        message.setText("half typed");
        editor.dismiss();
        Host.run(300);

        editor = edit(forum);
        // Reopening offers the unsent text in a MaterialDialog; the test waits for its positive
        // button to be visible, and clicking it restores "half typed".
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        EditText restored = (EditText) editor.getView().findViewById(R.id.create_post_dialog_fragment_message);
        assertEquals("half typed", restored.getText().toString());

        restored.setText("new text");
        editor.getView().findViewById(R.id.create_post_dialog_fragment_send).performClick();
        // Sending is complete once the thread list shows a row whose text is "new text".
        assertTrue(Host.until(() -> ForumTest.texts(ForumTest.list(forum)).stream().anyMatch(t -> "new text".contentEquals(t.getText()))));
        // The stored post has the new pagetext and an empty title, while the action bar still
        // shows the thread's title and the drafts pref is back to an empty JSON object.
        JsonObject stored = post(93001);
        assertEquals("new text", stored.get("pagetext").getAsString());
        assertEquals("", stored.get("title").getAsString());
        assertEquals("Battery drain after the update", ((android.support.v7.app.AppCompatActivity) forum).getSupportActionBar().getTitle().toString());
        assertEquals("{}", Hub.getSharedPrefsHelper().getPref("drafts"));

        // An editor made without posts opens with an empty message.
        DialogFragment blank = EditPostFragment.createInstance((UnifiedThread) editor.getArguments().getParcelable("thread"));
        // This editor is built from only the "thread" argument the earlier editor received, with
        // no posts handed in.
        blank.show(forum.getSupportFragmentManager(), "blank");
        assertTrue(Host.until(() -> blank.getView() != null));
        assertEquals("", ((EditText) blank.getView().findViewById(R.id.create_post_dialog_fragment_message)).getText().toString());
        // Making an editor fullscreen resizes the dialog handed in.
        Dialog dialog = new Dialog(forum);
        // The dialog starts at WRAP_CONTENT, so the MATCH_PARENT width asserted below can only
        // come from setFullscreenFragment.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Utils.setFullscreenFragment(blank, dialog);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void aPostImageOpensFullScreenAndItsDownloadIsEnqueued() {
        Application app = RuntimeEnvironment.getApplication();
        // A different thread, whose first row carries an image.
        FragmentActivity forum = thread("https://forum.example/torch-notes-t3001");
        View image = ForumTest.list(forum).getChildAt(0).findViewById(R.id.row_image);
        image.performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenImageViewer.class.getName(), full.getComponent().getClassName());
        Activity viewer = Host.start(full);
        String src = full.getStringExtra("src");
        // The viewer receives the image's backend URL, with the query shown, in the src extra; the
        // download request must use this same URI.
        assertEquals(Stands.backend.url() + "/img/post-90001.png?w=320&h=180&c=3949ab", src);

        while (shadowOf(app).getNextStartedService() != null) ;
        // The loop above drains every service started so far, so the null peek after the first
        // click shows that click started none.
        Host.run(100);   // the button takes one click per frame
        viewer.findViewById(R.id.download_fab).performClick();
        // Without the storage permission, a click only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).peekNextStartedService());

        // After the grant and one more frame, a second click enqueues exactly one DownloadManager
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.run(100);
        viewer.findViewById(R.id.download_fab).performClick();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(DownloadTest.until(() -> dm.getRequestCount() == 1));
        // An empty Query matches every download; the first row's COLUMN_ID selects the request
        // whose URI is compared with src.
        Cursor c = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(dm.getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals(src, request.getUri().toString());
    }

    /**
     * Starts MainActivity with parsed_url and internal_url set to true, then blocks until at least
     * one post title has rendered.
     */
    static FragmentActivity thread(String url) {
        Host.stands();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.valvidex.labs.one.ui.MainActivity.class)
                .putExtra("parsed_url", url).putExtra("internal_url", true);
        FragmentActivity forum = (FragmentActivity) Host.start(intent);
        assertTrue(Host.until(() -> ForumTest.titles(forum).size() > 0));
        return forum;
    }

    /** Clicks the first post, the user's own, and returns the editor it opens. */
    static DialogFragment edit(FragmentActivity forum) {
        // Clicks row_cont on the first row and runs 300 ms; the editor is looked up by the tag
        // string forum_edit_post and returned once its view exists.
        ForumTest.list(forum).getChildAt(0).findViewById(R.id.row_cont).performClick();
        Host.run(300);
        DialogFragment editor = (DialogFragment) fragment(forum, R.string.forum_edit_post);
        assertTrue(Host.until(() -> editor.getView() != null));
        return editor;
    }

    static android.support.v4.app.Fragment fragment(FragmentActivity forum, int tag) {
        // Fragment tags are string resources, so the id is resolved with getString before the
        // lookup.
        return forum.getSupportFragmentManager().findFragmentByTag(forum.getString(tag));
    }

    static void type(MaterialDialog dialog, String text) {
        // Puts the text into the dialog's input field and presses the positive button, as a user
        // submitting the prompt would.
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Laying out first makes the rows real children; rows without a view of that id are
        // skipped, so the result can be shorter than the child count.
        SearchPlusTest.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The post as the forum API stores it. */
    static JsonObject post(int id) throws Exception {
        // The byid page can hold several posts, so it is filtered by postid; when none matches, an
        // AssertionError is thrown.
        try (InputStream in = new URL(Stands.backend.url() + "/forum/posts/byid?postid=" + id).openStream()) {
            JsonObject page = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (com.google.gson.JsonElement p : page.getAsJsonArray("posts"))
                if (p.getAsJsonObject().get("postid").getAsInt() == id) return p.getAsJsonObject();
        }
        throw new AssertionError("no post " + id);
    }
}
