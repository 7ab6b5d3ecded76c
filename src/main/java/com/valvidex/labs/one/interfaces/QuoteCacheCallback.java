package com.valvidex.labs.one.interfaces;

/**
 * Told when the quote cache was refreshed from the forum API; cacheType 0 quotes, 1 mentions, 2 messages.
 */
public interface QuoteCacheCallback {
    /**
     * Called with 0, only after the fetched quotes were stored.
     */
    void cacheUpdated(int cacheType);

    void cacheUpdateFailed(int cacheType);
}
