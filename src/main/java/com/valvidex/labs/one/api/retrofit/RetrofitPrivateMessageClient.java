/*
 * Fetches the inbox with GET /forum/pms, writes the list into the message cache through
 * ForumCacheHelper, and only then tells the caller. A listener that reads the cache on
 * cacheUpdated therefore sees the new rows. The retrofit proxy comes from RetrofitPostClient's
 * shared adapter, and the application context is kept for the cache writes.
 */
package com.valvidex.labs.one.api.retrofit;

import android.content.Context;

import com.valvidex.labs.one.api.inteface.PrivateMessageClient;
import com.valvidex.labs.one.api.model.response.ResponseMessage;
import com.valvidex.labs.one.interfaces.MessageCacheCallback;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * {@link PrivateMessageClient} over retrofit; the path is listed there.
 */
public class RetrofitPrivateMessageClient implements PrivateMessageClient {
    private static RetrofitPrivateMessageClient sClient;

    private final MessageApi mApi;
    private final Context mContext;

    interface MessageApi {
        @GET("/forum/pms")
        void getMessages(Callback<List<ResponseMessage>> callback);
    }

    private RetrofitPrivateMessageClient(Context context) {
        // The application context keeps this static instance from holding an activity alive.
        mContext = context.getApplicationContext();
        mApi = RetrofitPostClient.createRestAdapter().create(MessageApi.class);
    }

    public static RetrofitPrivateMessageClient getClient(Context context) {
        if (sClient == null)
            sClient = new RetrofitPrivateMessageClient(context);
        return sClient;
    }

    @Override
    public void getMessagesAsync(final MessageCacheCallback callback) {
        mApi.getMessages(new Callback<List<ResponseMessage>>() {
            @Override
            public void success(List<ResponseMessage> messages, Response response) {
                ForumCacheHelper.storeMessages(mContext, messages);
                // 2 is the message cache in the callback's scheme of 0 quotes, 1 mentions, 2
                // messages.
                callback.cacheUpdated(2);
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing is stored on failure, so the cache keeps its previous rows.
                callback.cacheUpdateFailed(2);
            }
        });
    }
}
