package com.valvidex.labs.one.api.inteface;

import com.squareup.otto.Bus;
import com.valvidex.labs.one.api.model.response.ResponseForum;
import com.valvidex.labs.one.api.model.response.container.ResponsePostContainer;
import com.valvidex.labs.one.model.augmented.AugmentedPost;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;

import java.util.List;

import retrofit.Callback;

/**
 * Forum API for forums, threads and posts. Base URL: the labs.api setting; every call sends
 * "Authorization: Bearer <access_token>". JSON:
 * <pre>
 * GET  /forum/forums                   -> [ {forumid:int, title, subtitle} ]
 * GET  /forum/threads?forumid=N        -> [ thread ]
 * GET  /forum/posts?threadid=T&page=P  -> page (P is 1-based)
 * GET  /forum/posts/unread?threadid=T  -> the page holding the user's first unread post
 * GET  /forum/posts/byid?postid=N      -> the page holding post N
 * POST /forum/posts/edit  body {postid:"N", message, title (null: unchanged), signature:true}
 *                                      -> the stored post
 * thread = {threadid:"T", title, threadslug, firstpostid:int, replycount:int, postusername,
 *           lastpost:seconds, unread:bool}
 * post   = {postid:int, threadid:"T", title, pagetext (HTML, images as img src), username, userid,
 *           avatar_url, dateline:seconds}
 * page   = {thread, posts:[post], current_page:int, total_pages:int, postid:int (the post asked
 *           for, the first unread one, or 0)}
 * </pre>
 */
public interface PostClient {
    /**
     * Bus that carries PostEditedEvent and PostEditFailedEvent.
     */
    Bus getBus();

    /**
     * The result arrives on getBus as PostEditedEvent or PostEditFailedEvent; there is no
     * callback.
     */
    void editPostAsync(AugmentedPost post, String message);

    void editPostAsync(AugmentedPost post, String message, String title);

    /**
     * Retrofit 1 delivers these callbacks on the main thread on Android.
     */
    void getForumsAsync(Callback<List<ResponseForum>> callback);

    /**
     * The forum id is an int here, while thread ids are strings.
     */
    void getThreadsAsync(int forumId, Callback<List<AugmentedUnifiedThread>> callback);

    /**
     * Pages are 1-based, so the first page is 1, not 0.
     */
    void getPostsAsync(String threadId, int page, Callback<ResponsePostContainer> callback);

    /**
     * The answer's postid gives the first unread post, or 0.
     */
    void getUnreadPostsAsync(String threadId, Callback<ResponsePostContainer> callback);

    /**
     * The id is passed as a string here, while the post JSON carries it as an int.
     */
    void getPostAsync(String postId, Callback<ResponsePostContainer> callback);
}
