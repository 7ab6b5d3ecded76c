/*
 * Immutable Jackson request body for sending a message, written out through its getters as
 * username, subject and message. The constructor takes the user name first, then subject, then
 * message, so argument order matters.
 */
package com.valvidex.labs.one.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestMessage {

    private final String mMessage;
    private final String mSubject;
    private final String mUserName;

    public RequestMessage(String userName, String subject, String message){
        mUserName = userName;
        mSubject = subject;
        mMessage = message;
    }

    @JsonProperty("message")
    public String getMessage(){
        return mMessage;
    }

    @JsonProperty("subject")
    public String getSubject(){
        return mSubject;
    }

    @JsonProperty("username")
    public String getUserName(){
        return mUserName;
    }
}
