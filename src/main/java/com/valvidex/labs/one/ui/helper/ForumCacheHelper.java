/*
 * Keeps the user's quotes, mentions and private messages in Realm, plus one unread count per type
 * in shared preferences. storeQuotes and storeMessages rebuild a type's cache from a server list
 * in one transaction, carrying over each item's unread and dismissed flags from the rows they
 * delete. They then recount unread rows, store that count and post UnreadCountUpdated.
 * markCacheRead and markCacheIgnored change one row found by id, but only markCacheRead recounts.
 * getItems turns rows of any type into UpdateItem values, which createUpdateGroup filters down to
 * unread items that were not dismissed.
 */
package com.valvidex.labs.one.ui.helper;

import android.content.Context;
import android.text.Html;

import com.valvidex.labs.Hub;
import com.valvidex.labs.messages.UnreadCountUpdated;
import com.valvidex.labs.one.api.model.interfaces.QuoteMentionCache;
import com.valvidex.labs.one.api.model.response.ResponseMessage;
import com.valvidex.labs.one.api.model.response.ResponseQuote;
import com.valvidex.labs.realm.MentionCache;
import com.valvidex.labs.realm.MessageCache;
import com.valvidex.labs.realm.QuoteCache;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Quotes (type 0), mentions (1) and private messages (2) of the user, cached in QuoteCache,
 * MentionCache and MessageCache, and their unread counts (the preferences the drawer shows).
 */
public class ForumCacheHelper {
    /**
     * Indexed by type: 0 quotes, 1 mentions, 2 messages; a type outside 0..2 throws
     * ArrayIndexOutOfBoundsException in the count methods.
     */
    private static final String[] COUNT_PREFS = { "dbtech_usertag_quotecount", "dbtech_usertag_mentioncount", "pmunread" };

    public static int getUnreadCount(int type) {
        // A preference that was never written counts as 0.
        return Hub.getSharedPrefsHelper().getInt(COUNT_PREFS[type], 0);
    }

    public static void setUnreadCount(int type, int count) {
        Hub.getSharedPrefsHelper().setPref(COUNT_PREFS[type], count);
    }

    public static int getTotalUnreadCount() {
        // Sums the stored preferences, not the Realm rows, e.g. 2 quotes, 0 mentions and 5
        // messages give 7.
        return getUnreadCount(0) + getUnreadCount(1) + getUnreadCount(2);
    }

    private static Class<? extends RealmObject> cacheClass(int type) {
        // Any type other than 0 or 1 maps to MessageCache.
        return type == 0 ? QuoteCache.class : type == 1 ? MentionCache.class : MessageCache.class;
    }

    private static String idOf(RealmObject row) {
        // Message ids are ints turned into strings, so all three types share String keys in
        // clearCache and in UpdateItem.id.
        if (row instanceof MessageCache) return String.valueOf(((MessageCache) row).getPmId());
        return row instanceof QuoteCache ? ((QuoteCache) row).getPostId() : ((MentionCache) row).getPostId();
    }

    private static boolean unreadOf(RealmObject row) {
        // Read status 0 means unread; storeMessages and markCacheRead write only 0 or 1.
        if (row instanceof MessageCache) return ((MessageCache) row).getMessageReadStatus() == 0;
        return row instanceof QuoteCache ? ((QuoteCache) row).isUnread() : ((MentionCache) row).isUnread();
    }

    private static boolean ignoredOf(RealmObject row) {
        if (row instanceof MessageCache) return ((MessageCache) row).isIgnored();
        return row instanceof QuoteCache ? ((QuoteCache) row).isIgnored() : ((MentionCache) row).isIgnored();
    }

    /**
     * Replaces the cache of the type; a new item is unread as the server says, a known one keeps
     * the state it has here (the server counts a listed item as seen); a dismissed one stays so.
     */
    public static void storeQuotes(Context context, int type, List<ResponseQuote> items) {
        Realm realm = Hub.getRealmInstance();
        realm.beginTransaction();
        // Old rows are read and deleted in the same transaction that writes the new ones, so the
        // delete and the inserts commit together.
        HashMap<String, boolean[]> old = clearCache(realm, type);
        int increment = 0;
        for (ResponseQuote item : items) {
            // Null for an item not cached before; if the server list repeats a postId, each copy
            // takes the same old state.
            boolean[] before = old.get(item.postId);
            // The new row is cast to QuoteMentionCache, so both QuoteCache and MentionCache must
            // implement it for types 0 and 1.
            QuoteMentionCache row = (QuoteMentionCache) realm.createObject(cacheClass(type));
            row.setPostId(item.postId);
            row.setTitle(item.title);
            row.setMessage(item.pageText);
            row.setUserName(item.userName);
            row.setUserId(item.userId);
            row.setAvatarUrl(item.avatarUrl);
            // dateline is in seconds and Date wants milliseconds, e.g. 1000 becomes 1000000.
            row.setDatetime(new Date(item.dateline * 1000));
            // A new item takes the server's flag; a known one keeps its local flag, so a read
            // marked here is not undone by a refresh.
            row.setUnread(before == null ? item.unread : before[0]);
            // Only an item that was cached and dismissed stays ignored; every new item starts as
            // not ignored.
            row.setIgnored(before != null && before[1]);
            // Records the position in the server's list, 0 for the first item.
            row.setIncrement(increment++);
        }
        realm.commitTransaction();
        realm.close();
        // Runs after close because getItems opens its own Realm instance to count.
        updateUnreadCount(type);
    }

    /**
     * Replaces the message cache; read states are kept as for quotes and mentions.
     */
    public static void storeMessages(Context context, List<ResponseMessage> messages) {
        Realm realm = Hub.getRealmInstance();
        realm.beginTransaction();
        HashMap<String, boolean[]> old = clearCache(realm, 2);
        int increment = 0;
        for (ResponseMessage item : messages) {
            boolean[] before = old.get(String.valueOf(item.pmId));
            MessageCache row = realm.createObject(MessageCache.class);
            row.setPmId(item.pmId);
            row.setTitle(item.title);
            row.setMessage(item.message);
            row.setFromUserName(item.fromUserName);
            row.setFromUserId(item.fromUserId);
            row.setAvatarUrl(item.avatarUrl);
            row.setDatetime(new Date(item.dateline * 1000));
            // The unread flag maps true to status 0 and false to 1, e.g. a new message with
            // messageRead 0 is unread and stored as 0, while a cached message already read here is
            // stored as 1.
            row.setMessageReadStatus((before == null ? item.messageRead == 0 : before[0]) ? 0 : 1);
            row.setIgnored(before != null && before[1]);
            row.setIncrement(increment++);
        }
        realm.commitTransaction();
        realm.close();
        updateUnreadCount(2);
    }

    /**
     * Deletes every row of the type inside the open transaction and returns each one's
     * {unread, ignored} state by id.
     */
    private static HashMap<String, boolean[]> clearCache(Realm realm, int type) {
        HashMap<String, boolean[]> old = new HashMap<>();
        // The results are copied first, so deleting rows does not change the collection being
        // iterated.
        for (RealmObject row : new ArrayList<>(realm.where(cacheClass(type)).findAll())) {
            old.put(idOf(row), new boolean[] { unreadOf(row), ignoredOf(row) });
            // Deleting needs the transaction the caller has already begun.
            row.deleteFromRealm();
        }
        return old;
    }

    private static void updateUnreadCount(int type) {
        int unread = 0;
        // Counts from the Realm rows, so the stored count matches the cache, e.g. three rows with
        // one unread store 1.
        for (UpdateItem item : getItems(type))
            if (item.unread) unread++;
        setUnreadCount(type, unread);
        // Posted on every recount, even when the count did not change.
        Hub.getEventBus().post(new UnreadCountUpdated());
    }

    private static RealmObject findRow(Realm realm, int type, String id) {
        RealmQuery<? extends RealmObject> query = realm.where(cacheClass(type));
        if (type == 2)
            query.equalTo("id", Integer.parseInt(id));
        else
            query.equalTo("postId", id);
        // Null when no row has that id.
        return query.findFirst();
    }

    /**
     * A dismissed notification's item is not notified again.
     */
    public static void markCacheIgnored(Context context, int type, String id) {
        Realm realm = Hub.getRealmInstance();
        RealmObject row = findRow(realm, type, id);
        // An unknown id changes nothing, but the Realm instance is still closed.
        if (row != null) {
            realm.beginTransaction();
            if (row instanceof MessageCache) ((MessageCache) row).setIgnored(true);
            else ((QuoteMentionCache) row).setIgnored(true);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * An opened item is read: it no longer stands out and the unread count drops.
     */
    public static void markCacheRead(int type, String id) {
        Realm realm = Hub.getRealmInstance();
        RealmObject row = findRow(realm, type, id);
        if (row != null) {
            realm.beginTransaction();
            // Status 1 is the read state that unreadOf reports as false.
            if (row instanceof MessageCache) ((MessageCache) row).setMessageReadStatus(1);
            else ((QuoteMentionCache) row).setUnread(false);
            realm.commitTransaction();
        }
        realm.close();
        // The recount runs even when no row matched.
        updateUnreadCount(type);
    }

    /**
     * Every cached item of the type, newest first.
     */
    public static List<UpdateItem> getItems(int type) {
        List<UpdateItem> items = new ArrayList<>();
        Realm realm = Hub.getRealmInstance();
        // Sorting by datetime descending puts the newest item first.
        for (RealmObject row : realm.where(cacheClass(type)).findAllSorted("datetime", Sort.DESCENDING)) {
            UpdateItem item = new UpdateItem();
            item.id = idOf(row);
            item.unread = unreadOf(row);
            item.ignored = ignoredOf(row);
            if (row instanceof MessageCache) {
                MessageCache m = (MessageCache) row;
                item.name = m.getFromUserName();
                item.title = m.getTitle();
                item.text = String.valueOf(m.getMessageContent());
                item.date = m.getDate();
            } else if (row instanceof QuoteCache) {
                QuoteCache q = (QuoteCache) row;
                item.name = q.getUserName();
                item.title = q.getThreadTitle();
                item.text = q.getPageText();
                item.date = q.getDateLine();
            } else {
                MentionCache m = (MentionCache) row;
                item.name = m.getUserName();
                item.title = m.getThreadTitle();
                item.text = m.getPageText();
                item.date = m.getDateLine();
            }
            // Turns the stored HTML into plain trimmed text; a null text becomes the empty string.
            item.text = item.text == null ? "" : Html.fromHtml(item.text).toString().trim();
            items.add(item);
        }
        realm.close();
        return items;
    }

    /**
     * The unread items of the type that were not dismissed, newest first.
     */
    public static UpdateGroup createUpdateGroup(Context context, int type) {
        UpdateGroup group = new UpdateGroup();
        // getItems' newest-first order carries over into the group.
        for (UpdateItem item : getItems(type))
            if (item.unread && !item.ignored)
                group.items.add(item);
        return group;
    }

    /**
     * Items are added only by createUpdateGroup.
     */
    public static class UpdateGroup {
        public final List<UpdateItem> items = new ArrayList<>();

        public int itemCount() {
            return items.size();
        }
    }

    /**
     * Plain holder built by getItems from a row of any of the three types.
     */
    public static class UpdateItem {
        /**
         * Post id (quotes, mentions) or message id.
         */
        public String id;
        public String name;
        public String title;
        public String text;
        public long date;
        public boolean unread;
        public boolean ignored;
    }
}
