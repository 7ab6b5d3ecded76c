package com.valvidex.labs.messages;

/**The forum unread counts (quotes, mentions, messages) have changed*/
public class UnreadCountUpdated
{
}
