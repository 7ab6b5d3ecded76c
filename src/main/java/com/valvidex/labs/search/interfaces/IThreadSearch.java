package com.valvidex.labs.search.interfaces;

import com.valvidex.labs.search.entities.ThreadContainer;

/**
 * Callback of a thread search.
 */
public interface IThreadSearch {
    void threadSearchCompleted(ThreadContainer container);

    /**
     * The failure path of a thread search; it carries no error detail.
     */
    void threadSearchFailed();
}
