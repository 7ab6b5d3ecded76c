package com.valvidex.labs.one.api.inteface;

import com.valvidex.labs.one.interfaces.MessageCacheCallback;

/**
 * Forum API for private messages. Base URL: the labs.api setting; every call sends
 * "Authorization: Bearer <access_token>". JSON:
 * <pre>
 * GET /forum/pms  -> [ {pmid:int, title, message, fromusername, fromuserid, avatar_url,
 *                       dateline:seconds, messageread:int (0 = unread)} ]  newest first
 * </pre>
 * Messages are stored in MessageCache before the callback is told.
 */
public interface PrivateMessageClient {
    /**
     * Fetches the inbox, stores it in the message cache, then reports cache type 2. A failed
     * request leaves the cache as it was and reports cacheUpdateFailed(2).
     */
    void getMessagesAsync(MessageCacheCallback callback);
}
