package com.valvidex.labs.search.interfaces;

import com.valvidex.labs.search.entities.PostsContainer;

/**
 * Callback of a post search.
 */
public interface IPostSearch {
    void postSearchCompleted(PostsContainer container);

    /**
     * The failure path of a post search; it carries no error detail.
     */
    void postSearchFailed();
}
