/*
 * Jackson request body holding one post id, converted from int to string and serialized as postid.
 */
package com.valvidex.labs.one.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestThanks{

    private final String mPostId;

    public RequestThanks(int postId){
        mPostId = String.valueOf(postId);
    }

    @JsonProperty("postid")
    public String getPostId(){
        return mPostId;
    }

}
