/*
 * Immutable holder of the signed-in user's name and avatar URL, both fixed at construction.
 */
package com.valvidex.labs.one.auth;

/**
 * The signed-in forum user.
 */
public class XDAAccount {
    private final String mUserName;
    private final String mAvatarUrl;

    public XDAAccount(String userName, String avatarUrl) {
        mUserName = userName;
        mAvatarUrl = avatarUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }
}
