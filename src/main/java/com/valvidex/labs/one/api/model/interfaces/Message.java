/*
 * Declares the read-only view of a private message, with one setter, setMessageReadStatus, so a
 * holder can change the read status in place. Being Parcelable lets messages pass between Android
 * components.
 */
package com.valvidex.labs.one.api.model.interfaces;

import android.os.Parcelable;

import com.valvidex.labs.one.parser.TextDataStructure;

/**
 * A private message.
 */
public interface Message extends Parcelable {
    int getPmId();

    String getTitle();

    CharSequence getMessageContent();

    String getFromUserName();

    String getFromUserId();

    String getAvatarUrl();

    String getSubMessage();

    TextDataStructure getTextDataStructure();

    long getDate();

    boolean isMessageUnread();

    String getToUserArray();

    boolean isShowSignature();

    boolean isAllowSmilie();

    int getMessageReadStatus();

    void setMessageReadStatus(int messageRead);
}
