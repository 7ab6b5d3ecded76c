/*
 * Implements PostClient by having retrofit turn the PostApi interface into HTTP calls through one
 * RestAdapter. createRestAdapter is also used by the message and user clients, so every forum call
 * shares the endpoint, the OkHttp client, the Jackson converter and the bearer header. Reads pass
 * the caller's retrofit Callback straight through. Edits instead report on the app event bus with
 * PostEditedEvent or PostEditFailedEvent. One instance is kept in a static field and built on the
 * first getClient.
 */
package com.valvidex.labs.one.api.retrofit;

import android.content.Context;

import com.jakewharton.retrofit.Ok3Client;
import com.squareup.otto.Bus;
import com.valvidex.labs.Hub;
import com.valvidex.labs.otto.OttoGsonRequestHelper;
import com.valvidex.labs.one.api.inteface.PostClient;
import com.valvidex.labs.one.api.model.request.RequestEditPost;
import com.valvidex.labs.one.api.model.response.ResponseForum;
import com.valvidex.labs.one.api.model.response.container.ResponsePostContainer;
import com.valvidex.labs.one.model.augmented.AugmentedPost;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;

import java.util.List;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * {@link PostClient} over retrofit; the paths are listed there.
 */
public class RetrofitPostClient implements PostClient {
    private static RetrofitPostClient sClient;

    /**
     * Retrofit proxy of PostApi; each method call sends one asynchronous request.
     */
    private final PostApi mApi;

    /**
     * Retrofit 1 treats a void method whose last parameter is a Callback as asynchronous and calls
     * that callback once the response has been parsed or has failed.
     */
    interface PostApi {
        @GET("/forum/forums")
        void getForums(Callback<List<ResponseForum>> callback);

        @GET("/forum/threads")
        void getThreads(@Query("forumid") int forumId, Callback<List<AugmentedUnifiedThread>> callback);

        @GET("/forum/posts")
        void getPosts(@Query("threadid") String threadId, @Query("page") int page, Callback<ResponsePostContainer> callback);

        @GET("/forum/posts/unread")
        void getUnreadPosts(@Query("threadid") String threadId, Callback<ResponsePostContainer> callback);

        @GET("/forum/posts/byid")
        void getPost(@Query("postid") String postId, Callback<ResponsePostContainer> callback);

        @POST("/forum/posts/edit")
        void editPost(@Body RequestEditPost body, Callback<AugmentedPost> callback);
    }

    private RetrofitPostClient() {
        mApi = createRestAdapter().create(PostApi.class);
    }

    /**
     * Returns the single instance, creating it and its proxy on the first call.
     */
    public static RetrofitPostClient getClient(Context context) {
        if (sClient == null)
            sClient = new RetrofitPostClient();
        return sClient;
    }

    /**
     * Rest adapter of the forum API: base URL from the labs.api setting, the app's OkHttp client,
     * Jackson bodies and the user's bearer token.
     */
    static RestAdapter createRestAdapter() {
        // The endpoint string is read once, when the adapter is built. A later change to the
        // labs.api setting reaches only adapters built after it.
        return new RestAdapter.Builder()
                .setEndpoint(OttoGsonRequestHelper.apiBase())
                .setClient(new Ok3Client(RetrofitClient.createHttpClient()))
                .setConverter(new JacksonConverter())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs for every request, so the token is read at send time and a token
                        // replaced after the adapter was built still goes out.
                        request.addHeader("Authorization", "Bearer " + Hub.getAccessToken());
                    }
                })
                .build();
    }

    /**
     * Edit results go to this app-wide bus, not to a callback the caller passes in.
     */
    @Override
    public Bus getBus() {
        return Hub.getEventBus();
    }

    @Override
    public void editPostAsync(AugmentedPost post, String message) {
        editPostAsync(post, message, null);
    }

    /**
     * title is null when this is reached through the two-argument overload.
     */
    @Override
    public void editPostAsync(AugmentedPost post, String message, String title) {
        mApi.editPost(new RequestEditPost(post.getPostId(), message, title), new Callback<AugmentedPost>() {
            @Override
            public void success(AugmentedPost edited, Response response) {
                // Carries the post the server returned, not the one passed in, so subscribers see
                // what was stored.
                getBus().post(new PostEditedEvent(edited));
            }

            @Override
            public void failure(RetrofitError error) {
                // The event holds no error details; subscribers learn only that the edit failed.
                getBus().post(new PostEditFailedEvent());
            }
        });
    }

    /**
     * This and the other reads hand the caller's callback to retrofit unchanged, so success and
     * failure reach the caller directly.
     */
    @Override
    public void getForumsAsync(Callback<List<ResponseForum>> callback) {
        mApi.getForums(callback);
    }

    @Override
    public void getThreadsAsync(int forumId, Callback<List<AugmentedUnifiedThread>> callback) {
        mApi.getThreads(forumId, callback);
    }

    @Override
    public void getPostsAsync(String threadId, int page, Callback<ResponsePostContainer> callback) {
        mApi.getPosts(threadId, page, callback);
    }

    @Override
    public void getUnreadPostsAsync(String threadId, Callback<ResponsePostContainer> callback) {
        mApi.getUnreadPosts(threadId, callback);
    }

    @Override
    public void getPostAsync(String postId, Callback<ResponsePostContainer> callback) {
        mApi.getPost(postId, callback);
    }
}
