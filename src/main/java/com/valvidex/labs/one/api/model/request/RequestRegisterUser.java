/*
 * Immutable Jackson request body for registering an account, serialized through its getters as
 * username, password and email. Values are kept exactly as given, with no checks for null or empty
 * input.
 */
package com.valvidex.labs.one.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestRegisterUser {
    private final String mUserName;
    private final String mPassword;
    private final String mEmail;
    
    public RequestRegisterUser(String userName, String password, String email){
        mUserName = userName;
        mPassword = password;
        mEmail = email;
    }

    @JsonProperty("username")
    public String getUserName(){
        return mUserName;
    }

    @JsonProperty("password")
    public String getPassword(){
        return mPassword;
    }

    @JsonProperty("email")
    public String getEmail(){
        return mEmail;
    }

}
