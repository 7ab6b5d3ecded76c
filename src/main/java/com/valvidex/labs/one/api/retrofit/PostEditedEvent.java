package com.valvidex.labs.one.api.retrofit;

import com.valvidex.labs.one.model.augmented.AugmentedPost;

/**
 * Posted on the post client's bus when an edit was stored.
 */
public class PostEditedEvent {
    /**
     * The post as the server returned it after the edit, not the one that was sent.
     */
    public final AugmentedPost post;

    public PostEditedEvent(AugmentedPost post) {
        this.post = post;
    }
}
