package com.valvidex.labs.one.api.retrofit;

/**
 * Posted on the post client's bus when an edit could not be stored.
 */
public class PostEditFailedEvent {
}
