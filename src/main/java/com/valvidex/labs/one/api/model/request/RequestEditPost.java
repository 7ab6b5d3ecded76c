/*
 * Jackson request body for editing a post: its annotated getters emit postid, message and title,
 * with the integer post id turned into a string at construction.
 */
package com.valvidex.labs.one.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestEditPost {
    private String postId;
    private String postMessage;
    private String postTitle;

    public RequestEditPost(int postId, String postMessage, String postTitle) {
        this.postId = String.valueOf(postId);
        this.postMessage = postMessage;
        this.postTitle = postTitle;
    }

    @JsonProperty("postid")
    public String getPostId() {
        return postId;
    }

    @JsonProperty("message")
    public String getPostMessage() {
        return postMessage;
    }

    @JsonProperty("title")
    public String getPostTitle() {
        return postTitle;
    }

    /**
     * Constant, so every serialized edit carries signature set to true.
     */
    @JsonProperty("signature")
    public boolean getSignature() {
        return true;
    }
}
