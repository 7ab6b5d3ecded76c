/*
 * Immutable Jackson request body naming a thread for a subscription, sent as threadid exactly as
 * the caller's string.
 */
package com.valvidex.labs.one.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestThreadSubscription {

    private final String mThreadId;


    public RequestThreadSubscription(String threadId) {
        mThreadId = threadId;
    }


    @JsonProperty("threadid")
    public String getThreadId() {
        return mThreadId;
    }

}
