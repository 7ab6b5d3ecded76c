/*
 * Runs the forum screen and PushService together against the stub back end and its MQTT broker. A
 * Moquette intercept handler records topic subscriptions, so the test can wait until the service
 * listens on the user topic. The test reads the quote, mention and message lists and opens items
 * to mark them read. It then stops the screen and publishes to the user topic. The resulting
 * notifications are matched by their content intents. Finally, one notification's delete intent is
 * replayed into the service, which removes that item from the cached update group.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvidex.labs.one.ui.ForumLinkHandlerActivity;
import com.valvidex.labs.one.ui.MainActivity;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;
import com.valvidex.labs.services.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import stubs.Stands;

import static com.valvidex.labs.ForumTest.drawerRow;
import static com.valvidex.labs.ForumTest.list;
import static com.valvidex.labs.ForumTest.login;
import static com.valvidex.labs.ForumTest.row;
import static com.valvidex.labs.ForumTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quotes, mentions, private messages and forum notifications (issue 24): the lists show what the
 * forum API holds for the signed-in user, unread ones bold, and opening one marks it read; a change
 * in the user's counts, told on the user topic while the app is in the background, notifies each
 * unread item with a summary, and a dismissed one is not notified again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class ForumInboxTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsShowUnreadItemsAndBackgroundCountChangeNotifiesThem() throws Exception {
        Host.stands();
        // Broker callbacks run on the broker's threads while the test thread polls, so the list
        // must be safe to share between threads.
        final List<String> subscribed = new CopyOnWriteArrayList<>();
        // Only subscriptions are recorded; the other callbacks keep the base class behaviour or do
        // nothing.
        Stands.broker.addInterceptHandler(new AbstractInterceptHandler() {
            public String getID() {
                return "inbox-test";
            }

            public void onSessionLoopError(Throwable error) {
            }

            public void onSubscribe(InterceptSubscribeMessage m) {
                subscribed.add(m.getTopicFilter());
            }
        });
        // carol's post mentioning alice quotes her as well: alice has two quotes, a mention and an unread message.
        edit("carol", "92001", "<blockquote><b>alice wrote:</b> +1 for sync</blockquote><p>New build is up. @alice can you test the clock tweaks?</p>");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        final Activity forum = main.get();
        // The service is created and given a start command directly, so it runs inside this test.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class,
                new Intent(app, PushService.class)).create().startCommand(0, 1);
        login("alice");
        // user/1001 is the signed-in user's topic. The drawer row appears only once sign-in has
        // reached the drawer.
        assertTrue(Host.until(() -> subscribed.contains("user/1001") && drawerRow(forum, R.string.quote_mentions) != null));

        drawerRow(forum, R.string.quote_mentions).performClick();
        assertTrue(Host.until(() -> titles(forum).size() == 2));
        // Both quotes are unread, so both rows have bold titles.
        assertEquals(2, bold(forum));
        ((TabLayout) forum.findViewById(R.id.forum_tabs)).getTabAt(1).select();
        // The second tab lists the single unread mention.
        assertTrue(Host.until(() -> titles(forum).size() == 1 && bold(forum) == 1));
        row(forum, "Gravity Box Lite for Android 14").performClick();
        // Opening the mention shows its thread, with one post row titled by that post's author.
        assertTrue(Host.until(() -> titles(forum).contains("carol") && titles(forum).size() == 1));
        // After the mention is read, the drawer count shows 2.
        assertEquals("2", ((TextView) drawerRow(forum, R.string.quote_mentions).findViewById(R.id.navdrawer_one_button)).getText().toString());

        drawerRow(forum, R.string.private_messages).performClick();
        assertTrue(Host.until(() -> titles(forum).size() == 2));
        // Two messages, in the order the API returns them, of which one is unread.
        assertEquals(java.util.Arrays.asList("Sync", "Beta test"), titles(forum));
        assertEquals(1, bold(forum));

        // In the background, the user topic tells of a change in the counts.
        main.pause().stop();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty JSON payload is enough: the message carries no counts itself.
        Stands.publish("user/1001", "{}");
        // Four notifications: the three unread items plus a summary.
        assertTrue(Host.until(() -> shadowOf(nm).getAllNotifications().size() == 4));
        List<String> ids = new ArrayList<>();
        Notification quote = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The summary has no delete intent, so only the per-item notifications are gathered.
            if (n.deleteIntent == null) continue;
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(ForumLinkHandlerActivity.class.getName(), open.getComponent().getClassName());
            ids.add(open.getData().toString());
            if ("/showpost.php?p=90004".equals(open.getData().toString())) quote = n;
        }
        // Sorted so the check does not depend on the order of notifications.
        ids.sort(null);
        assertEquals(java.util.Arrays.asList("/private.php?pmid=502", "/showpost.php?p=90004", "/showpost.php?p=92001"), ids);
        // Notification 3117 is the summary, and its title starts with the unread total of 3.
        assertTrue(shadowOf(nm).getNotification(3117).extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("3"));

        // Delivers the dismissed quote's delete intent to the service as a new start command.
        push.withIntent(shadowOf(quote.deleteIntent).getSavedIntent()).startCommand(0, 2);
        // Group 0 then holds only post 92001, so the dismissed quote is not notified again.
        assertEquals(1, ForumCacheHelper.createUpdateGroup(app, 0).itemCount());
        assertEquals("92001", ForumCacheHelper.createUpdateGroup(app, 0).items.get(0).id);
    }

    /**
     * Counts rows whose title uses Typeface.DEFAULT_BOLD, the marker for unread items; the
     * identity comparison relies on that shared instance.
     */
    private static int bold(Activity activity) {
        RecyclerView list = list(activity);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getTypeface() == Typeface.DEFAULT_BOLD) n++;
        return n;
    }

    /** Edits a post as its author through the back end's forum API. */
    private static void edit(String user, String postId, String message) throws Exception {
        // Signs in as the post's author to get the token the edit call needs.
        String token = Stands.backend.signIn(user, "secret").get("access_token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(Stands.backend.url() + "/forum/posts/edit").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("postid", postId);
        body.addProperty("message", message);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Requires status 200 from the edit; the response body is not read.
        assertEquals(200, c.getResponseCode());
    }
}
