package com.valvidex.labs.one.interfaces;

/**
 * Told when the message cache was refreshed from the forum API; cacheType 0 quotes, 1 mentions, 2 messages.
 */
public interface MessageCacheCallback {
    /**
     * Called with 2, only after the fetched messages were stored.
     */
    void cacheUpdated(int cacheType);

    void cacheUpdateFailed(int cacheType);
}
