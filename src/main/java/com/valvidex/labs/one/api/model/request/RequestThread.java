/*
 * Jackson request body for starting a thread in a forum, serialized as forumid, title, message,
 * posthash and poststarttime. Unlike the post ids in the edit and thanks bodies, the forum id
 * stays an int.
 */
package com.valvidex.labs.one.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestThread {

    private final String mMessage;
    private final int mForumId;
    private final String mTitle;
    /**
     * Stays empty unless the five-argument constructor sets it, so the three-argument form still
     * sends posthash and poststarttime as empty strings.
     */
    private String mPostHash = "";
    private String mPostStartTime = "";

    public RequestThread(int forumId, String title, String message){
        mForumId = forumId;
        mTitle = title;
        mMessage = message;
    }

    /**
     * Also sets the post hash and start time; passing null here replaces the empty-string
     * defaults.
     */
    public RequestThread(int forumId, String title, String message, String postHash, String postStartTime){
        mForumId = forumId;
        mTitle = title;
        mMessage = message;
        mPostHash = postHash;
        mPostStartTime = postStartTime;
    }


    @JsonProperty("forumid")
    public int getForumId() {
        return mForumId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("posthash")
    public String getPostHash(){
        return mPostHash;
    }

    @JsonProperty("poststarttime")
    public String getPostStartTime(){
        return mPostStartTime;
    }



}
