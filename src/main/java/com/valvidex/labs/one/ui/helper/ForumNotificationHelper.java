/*
 * Turns refreshed quote, mention and private-message caches into Android notifications.
 * compareUpdateDeltas compares new and saved per-type counts, puts each changed type index in a
 * static pending list and starts an async fetch with this object as the callback. Each success or
 * failure callback removes its type from the list. When the list is empty, the app is in the
 * background and forum notifications are on, the three update groups are built and shown: one
 * notification per item plus an inbox summary when more than one item exists in total.
 * compareUpdateDeltas must run first, since it creates the pending list.
 */
package com.valvidex.labs.one.ui.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.XDALabsApp;
import com.valvidex.labs.one.api.inteface.PrivateMessageClient;
import com.valvidex.labs.one.api.inteface.UserClient;
import com.valvidex.labs.one.api.retrofit.RetrofitPrivateMessageClient;
import com.valvidex.labs.one.api.retrofit.RetrofitUserClient;
import com.valvidex.labs.one.interfaces.MentionCacheCallback;
import com.valvidex.labs.one.interfaces.MessageCacheCallback;
import com.valvidex.labs.one.interfaces.QuoteCacheCallback;
import com.valvidex.labs.one.ui.ForumLinkHandlerActivity;
import com.valvidex.labs.one.ui.MainActivity;
import com.valvidex.labs.one.util.AccountUtils;
import com.valvidex.labs.services.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public class ForumNotificationHelper implements QuoteCacheCallback, MentionCacheCallback, MessageCacheCallback {
    private static final String USER_UPDATE_GROUP = "update_group";

    /**
     * Notification id for the summary and for every item on KitKat and below; also passed as the
     * notify id of the plain forum intent.
     */
    private static final int USER_UPDATE_INTENT_ID = 3117;

    /**
     * Static, so it is shared by all instances; holds type indices as strings and is replaced by
     * each compareUpdateDeltas call.
     */
    private static ArrayList<String> pendingUpdates;

    /**
     * Indexed by type: 0 quotes, 1 mentions, 2 private messages; all three arrays must keep this
     * order.
     */
    private static final int[] UPDATE_NOTIFICATION_TITLES =
            { R.string.user_update_quote, R.string.user_update_mention, R.string.user_update_message};
    private static final int[] UPDATE_NOTIFICATION_ALL_BUTTON =
            { R.string.user_update_all_button_quote, R.string.user_update_all_button_mention, R.string.user_update_all_button_pm };

    private static final int[] UPDATE_TYPE_RESOURCES =
            { R.string.quotes, R.string.mentions, R.string.private_messages };

    Context context;

    public ForumNotificationHelper(Context context) {
        this.context = context;
    }

    @Override
    public void cacheUpdated(int cacheType) {
        buildUpdateGroups(cacheType);
    }

    @Override
    public void cacheUpdateFailed(int cacheType) {
        buildUpdateGroups(cacheType);
    }

    /**
     * Runs once per finished fetch. Removing by String matches what compareUpdateDeltas added, and
     * a repeated callback for the same type removes nothing.
     */
    private void buildUpdateGroups(int cacheType) {
        if (!updatesFinished()) {
            pendingUpdates.remove(String.valueOf(cacheType));
        }

        // While other fetches are pending this does nothing and waits for their callbacks. Groups
        // 0, 1, 2 follow the same type order as the resource arrays.
        if (updatesFinished() && XDALabsApp.isAppInBackground() && PushService.forumsNotificationsEnabled()) {
            ForumCacheHelper.UpdateGroup quoteGroup = ForumCacheHelper.createUpdateGroup(context, 0);
            ForumCacheHelper.UpdateGroup mentionGroup = ForumCacheHelper.createUpdateGroup(context, 1);
            ForumCacheHelper.UpdateGroup messageGroup = ForumCacheHelper.createUpdateGroup(context, 2);

            buildAllNotifications(quoteGroup, mentionGroup, messageGroup);
        }
    }

    private boolean updatesFinished() {
        return (pendingUpdates.size() == 0);
    }

    private void buildAllNotifications(ForumCacheHelper.UpdateGroup quoteGroup,
                                                    ForumCacheHelper.UpdateGroup mentionGroup,
                                                    ForumCacheHelper.UpdateGroup messageGroup) {
        // Total item count decides whether a summary appears. For example, 1 quote alone gives 1
        // and no summary; 2 quotes and 1 message give 3, a summary numbered 3.
        int groupCount = quoteGroup.itemCount() + mentionGroup.itemCount() + messageGroup.itemCount();

        NotificationSummary notificationSummary = new NotificationSummary();

        showItemNotifications(quoteGroup, 0, notificationSummary, groupCount);
        showItemNotifications(mentionGroup, 1, notificationSummary, groupCount);
        showItemNotifications(messageGroup, 2, notificationSummary, groupCount);

        // On KitKat and below, items are not posted one by one when the total exceeds one, so this
        // summary is the only notification there.
        if (groupCount > 1) {
            NotificationCompat.Builder summaryBuilder = buildSummaryNotification(groupCount);
            NotificationCompat.InboxStyle summaryStyle = new NotificationCompat.InboxStyle();

            notificationSummary.addToSummaryStyle(summaryStyle);

            summaryBuilder.setStyle(summaryStyle);

            if (!kitkatOrBelow()) {
                summaryBuilder.setGroup(USER_UPDATE_GROUP);
                summaryBuilder.setGroupSummary(true);
            }

            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

            mNotificationManager.notify(USER_UPDATE_INTENT_ID, summaryBuilder.build());
        }
    }

    private boolean kitkatOrBelow() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    @SuppressWarnings("ResourceType")
    private void showItemNotifications(ForumCacheHelper.UpdateGroup updateGroup, int type, NotificationSummary notificationSummary, int groupCount) {
        for (int i = 0; i < updateGroup.itemCount(); i++) {
            ForumCacheHelper.UpdateItem updateItem = updateGroup.items.get(i);
            String contentTitle = context.getResources().getString(UPDATE_NOTIFICATION_TITLES[type], updateItem.name);
            String summaryLine;

            if (type == 2) {
                summaryLine = updateItem.title;
            } else {
                summaryLine = updateItem.text;
            }

            int notifyIntentId;

            // On KitKat and below, every item shares one id, so each notify replaces the one
            // before. Above KitKat, the id is the numeric item id plus the type: item "500" of
            // type 1 gets 501. Integer.valueOf throws if the id is not numeric.
            if (kitkatOrBelow()) {
                notifyIntentId = USER_UPDATE_INTENT_ID;
            } else {
                notifyIntentId = Integer.valueOf(updateItem.id) + type;
            }

            // Adding the type to the date keeps items of different types with the same date apart:
            // date 1000 gives key 1000 for a quote and 1001 for a mention. A key already present
            // keeps its first line.
            notificationSummary.addItem(updateItem.date + type, new SpannableStringBuilder(contentTitle + "  " + summaryLine));

            // Above KitKat, every item is posted and grouped. On KitKat and below, an item is
            // posted only when it is the sole update.
            if (!kitkatOrBelow() || groupCount <= 1) {
                NotificationCompat.Builder builder = getForumNotificationBuilder();

                builder.setWhen(updateItem.date);
                builder.setContentTitle(contentTitle);

                NotificationCompat.BigTextStyle summaryStyle = new NotificationCompat.BigTextStyle();

                summaryStyle.bigText(updateItem.title + "\n\n" + updateItem.text);

                builder.setStyle(summaryStyle);
                builder.setDeleteIntent(getDismissPendingIntent(type, updateItem.id));
                builder.setContentIntent(getActionPendingIntent(type, updateItem.id));
                // The all-items action opens MainActivity on the type's list, carrying this item's
                // notification id.
                builder.addAction(R.drawable.ic_toggle_list, context.getString(UPDATE_NOTIFICATION_ALL_BUTTON[type]), getForumPendingIntent(UPDATE_TYPE_RESOURCES[type], notifyIntentId));
                builder.setContentText(summaryLine);

                NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

                mNotificationManager.notify(notifyIntentId, builder.build());
            }
        }
    }

    /**
     * Summary title holds the total count; tapping it opens MainActivity without extras.
     */
    private NotificationCompat.Builder buildSummaryNotification(int totalItems) {
        NotificationCompat.Builder builder = getForumNotificationBuilder();

        builder.setContentTitle(context.getResources().getString(R.string.user_update_summary_total, String.valueOf(totalItems)));
        builder.setContentText(AccountUtils.getAccount(context).getUserName());
        builder.setContentIntent(getForumPendingIntent());
        builder.setNumber(totalItems);

        return builder;
    }

    private PendingIntent getForumPendingIntent() {
        return getForumPendingIntent(-1, USER_UPDATE_INTENT_ID);
    }

    /**
     * A negative type adds no extras. Intent matching ignores extras, so a different request code
     * from Utils.getRandomNumber keeps separate intents from sharing one PendingIntent, which
     * FLAG_CANCEL_CURRENT would otherwise replace.
     */
    private PendingIntent getForumPendingIntent(int type, int notifyIntentId) {
        Intent mainIntent = new Intent(context, MainActivity.class);

        if (type >= 0) {
            mainIntent.putExtra("notification_fragment", type);
            mainIntent.putExtra("notification_intent_id", notifyIntentId);
        }

        return PendingIntent.getActivity(context, Utils.getRandomNumber(10000), mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent getActionPendingIntent(int type, String itemId) {
        Intent mainIntent = new Intent(context, ForumLinkHandlerActivity.class);

        mainIntent.setAction(Intent.ACTION_VIEW);

        // Types 0 and 1 are both posts, so they open a post link; type 2 opens a private message.
        // The URI has only a path and query and is resolved by ForumLinkHandlerActivity.
        if (type <= 1) {
            mainIntent.setData(Uri.parse("/showpost.php?p="+itemId));
        } else {
            mainIntent.setData(Uri.parse("/private.php?pmid="+itemId));
        }

        return PendingIntent.getActivity(context, Utils.getRandomNumber(10000), mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Swiping the notification away sends PushService the item type and id under a fixed action.
     * FLAG_ONE_SHOT lets the PendingIntent be used only once.
     */
    private PendingIntent getDismissPendingIntent(int type, String itemId) {
        Intent intent = new Intent(context, PushService.class);

        intent.setAction("notification_dismissed");
        intent.putExtra("itemType", type);
        intent.putExtra("itemId", itemId);

        return PendingIntent.getService(context, Utils.getRandomNumber(10000), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Shared base for item and summary notifications: it alerts only once, uses lights only, and
     * is cancelled on tap. Group and social category are set only above KitKat.
     */
    private NotificationCompat.Builder getForumNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_update_notification)
                .setOnlyAlertOnce(true).setColor(ContextCompat.getColor(context, R.color.accent))
                .setDefaults(Notification.DEFAULT_LIGHTS);

        if (!kitkatOrBelow()) {
            builder.setGroup(USER_UPDATE_GROUP);
            builder.setCategory(Notification.CATEGORY_SOCIAL);
        }

        builder.setAutoCancel(true);

        return builder;
    }

    /**
     * Collects one line per item, keyed by date, for the summary's inbox style.
     */
    public class NotificationSummary {
        final int MAX_ITEMS = 4;

        HashMap<Long, Spanned> items;

        public NotificationSummary() {
            items = new HashMap<>();
        }

        public void addItem(long date, Spanned item) {
            if (!items.containsKey(date)) {
                items.put(date, item);
            }
        }

        public void addToSummaryStyle(NotificationCompat.InboxStyle style) {
            int count = 0;
            // The loop adds lines while count is at most max, so it writes max + 1 lines: at most
            // five, newest first from the descending keys. With 7 items, max is 4, 5 lines are
            // shown and 2 are left over. With 3 items, max is 2 and all 3 are shown.
            int max = Math.min(MAX_ITEMS, items.size() - 1);
            SortedSet<Long> keys = new TreeSet<>(items.keySet()).descendingSet();

            for (Long key : keys) {
                if (count > max) {
                    break;
                }

                style.addLine(items.get(key));
                count++;
            }

            // From Android N, the summary text is the account name and the title shows the total.
            // Below N, a line with the number of left-over items is added only when some did not
            // fit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                style.setSummaryText(AccountUtils.getAccount(context).getUserName());
                style.setBigContentTitle(context.getResources().getString(R.string.user_update_summary_total, String.valueOf(items.size())));
            } else {
                if (max + 1 < items.size()) {
                    int leftOverItems = items.size() - (max + 1);

                    style.setSummaryText(String.format(Locale.getDefault(), context.getString(R.string.user_update_summary_extra), leftOverItems));
                }
            }
        }
    }

    /**
     * savedCounts must be at least as long as newCounts. Each changed index is added before its
     * fetch starts, so the fetch's callback finds its entry. If no count differs, the list stays
     * empty, no callback comes and nothing is shown.
     */
    public void compareUpdateDeltas(int[] newCounts, int[] savedCounts) {
        pendingUpdates = new ArrayList<>();

        for (int i = 0; i < newCounts.length; i++) {
            if (newCounts[i] != savedCounts[i]) {
                pendingUpdates.add(String.valueOf(i));
                triggerUpdate(i);
            }
        }
    }

    /**
     * Quotes and mentions go through the user client, messages through the private message client;
     * any other type starts nothing.
     */
    private void triggerUpdate(int type) {
        switch (type) {
            case 0: {
                UserClient quotesClient = RetrofitUserClient.getClient(context);

                quotesClient.getQuotesAsync(this);
                break;
            }
            case 1: {
                UserClient mentionsClient = RetrofitUserClient.getClient(context);

                mentionsClient.getMentionsAsync(this);
                break;
            }
            case 2: {
                PrivateMessageClient pmClient = RetrofitPrivateMessageClient.getClient(context);

                pmClient.getMessagesAsync(this);
                break;
            }
        }
    }

    /**
     * -1 means no notification to cancel; any other value cancels the notification with that id.
     */
    public static void dismissNotificiation(Context context, int notificationIntentId) {
        if (notificationIntentId != -1) {
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

            mNotificationManager.cancel(notificationIntentId);
        }
    }
}
