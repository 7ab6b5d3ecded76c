package com.valvidex.labs.one.api.inteface;

import com.valvidex.labs.one.interfaces.MentionCacheCallback;
import com.valvidex.labs.one.interfaces.QuoteCacheCallback;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;

import java.util.List;

import retrofit.Callback;

/**
 * Forum API for the signed-in user. Base URL: the labs.api setting; every call sends
 * "Authorization: Bearer <access_token>". JSON:
 * <pre>
 * GET /forum/user/quotes        -> [ item ]  posts quoting the user, newest first
 * GET /forum/user/mentions      -> [ item ]  posts mentioning the user, newest first
 * GET /forum/user/participated  -> [ thread ] threads the user posted in (fields as in PostClient)
 * item = {postid:"N", title (thread title), pagetext, username, userid, avatar_url,
 *         dateline:seconds, unread:bool}
 * </pre>
 * Quotes and mentions are stored in QuoteCache and MentionCache before the callback is told.
 */
public interface UserClient {
    /**
     * Reports cache type 0, after storing on success. A failure stores nothing and leaves the
     * quote cache untouched.
     */
    void getQuotesAsync(QuoteCacheCallback callback);

    /**
     * Works like getQuotesAsync but reports cache type 1 and fills the mention cache.
     */
    void getMentionsAsync(MentionCacheCallback callback);

    /**
     * Participated threads are not cached. The callback gets the parsed list or Retrofit's error
     * directly.
     */
    void getParticipatedThreadsAsync(Callback<List<AugmentedUnifiedThread>> callback);
}
