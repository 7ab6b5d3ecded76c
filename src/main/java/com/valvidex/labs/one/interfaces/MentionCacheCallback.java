package com.valvidex.labs.one.interfaces;

/**
 * Told when the mention cache was refreshed from the forum API; cacheType 0 quotes, 1 mentions, 2 messages.
 */
public interface MentionCacheCallback {
    /**
     * RetrofitUserClient calls this with 1, only after the fetched mentions were stored.
     */
    void cacheUpdated(int cacheType);

    void cacheUpdateFailed(int cacheType);
}
