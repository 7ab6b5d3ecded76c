/*
 * Fetches the signed-in user's quotes, mentions and participated threads. Quotes and mentions
 * share one response type and go through CacheCallback. It stores the list under its cache type
 * with ForumCacheHelper.storeQuotes and then calls done. Each subclass maps done onto the caller's
 * cacheUpdated or cacheUpdateFailed with the same type. Participated threads skip the cache and go
 * straight to the caller's retrofit callback. The proxy is built from RetrofitPostClient's shared
 * adapter.
 */
package com.valvidex.labs.one.api.retrofit;

import android.content.Context;

import com.valvidex.labs.one.api.inteface.UserClient;
import com.valvidex.labs.one.api.model.response.ResponseQuote;
import com.valvidex.labs.one.interfaces.MentionCacheCallback;
import com.valvidex.labs.one.interfaces.QuoteCacheCallback;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * {@link UserClient} over retrofit; the paths are listed there.
 */
public class RetrofitUserClient implements UserClient {
    private static RetrofitUserClient sClient;

    private final UserApi mApi;
    private final Context mContext;

    interface UserApi {
        @GET("/forum/user/quotes")
        void getQuotes(Callback<List<ResponseQuote>> callback);

        @GET("/forum/user/mentions")
        void getMentions(Callback<List<ResponseQuote>> callback);

        @GET("/forum/user/participated")
        void getParticipated(Callback<List<AugmentedUnifiedThread>> callback);
    }

    private RetrofitUserClient(Context context) {
        // The application context keeps this static instance from holding an activity alive.
        mContext = context.getApplicationContext();
        mApi = RetrofitPostClient.createRestAdapter().create(UserApi.class);
    }

    public static RetrofitUserClient getClient(Context context) {
        if (sClient == null)
            sClient = new RetrofitUserClient(context);
        return sClient;
    }

    @Override
    public void getQuotesAsync(final QuoteCacheCallback callback) {
        // Type 0 selects the quote cache, both for storing and for the report to the caller.
        mApi.getQuotes(new CacheCallback(0) {
            @Override
            void done(boolean ok) {
                if (ok) callback.cacheUpdated(0);
                else callback.cacheUpdateFailed(0);
            }
        });
    }

    @Override
    public void getMentionsAsync(final MentionCacheCallback callback) {
        // Type 1 is the mention cache. The same storeQuotes call handles it because both endpoints
        // return ResponseQuote lists.
        mApi.getMentions(new CacheCallback(1) {
            @Override
            void done(boolean ok) {
                if (ok) callback.cacheUpdated(1);
                else callback.cacheUpdateFailed(1);
            }
        });
    }

    @Override
    public void getParticipatedThreadsAsync(Callback<List<AugmentedUnifiedThread>> callback) {
        mApi.getParticipated(callback);
    }

    /**
     * Stores the fetched items in the cache of its type, then reports.
     */
    private abstract class CacheCallback implements Callback<List<ResponseQuote>> {
        /**
         * Cache type that success passes to storeQuotes; the subclass repeats the same number when
         * it reports.
         */
        final int mType;

        CacheCallback(int type) {
            mType = type;
        }

        abstract void done(boolean ok);

        @Override
        public void success(List<ResponseQuote> items, Response response) {
            // The items are stored before done(true), so a caller that reads the cache on
            // cacheUpdated sees them.
            ForumCacheHelper.storeQuotes(mContext, mType, items);
            done(true);
        }

        @Override
        public void failure(RetrofitError error) {
            // Nothing is stored, so the existing cache rows stay.
            done(false);
        }
    }
}
