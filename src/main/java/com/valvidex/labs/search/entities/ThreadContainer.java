package com.valvidex.labs.search.entities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds one page of thread search hits, page metadata kept as strings, a saved scroll position and
 * an accumulated thread list supplied by the caller. getThreads copies the hits array into a new
 * list on each call.
 */
public class ThreadContainer{
                Thread[] hits;
    public int lastPosition;
    public     String  nbHits;
    public     String  page;
    public     String  nbPages;
    public     String  hitsPerPage;
    public     String  query;
    ArrayList<Thread> allThreads;

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public ArrayList<Thread> getThreads() {
        ArrayList<Thread> threads = new ArrayList<Thread>();
        threads.addAll(Arrays.asList(hits));
        return threads;
    }

    public ArrayList<Thread> getAllThreads() {
        return allThreads;
    }

    public void setAllThreads(ArrayList<Thread> allThreads) {
        this.allThreads = allThreads;
    }

    @Override
    public String toString() {
        // Prints nbPages minus one, the last zero-based page index, so "5" prints "pages: 4". It
        // throws if nbPages is not numeric.
        return "query: " + query + " | pages: " + (Integer.valueOf(nbPages) - 1) + " | threads: " + getThreads().size() + " | currentPage: " + page;
    }
}
