/*
 * Holds one page of post search hits, page metadata kept as strings, a saved scroll position, and
 * the posts of all pages loaded so far, which the adapter sets. The thread a container belongs to
 * is read from its first hit, so a page with no hits matches no thread.
 */
package com.valvidex.labs.search.entities;

import java.util.ArrayList;
import java.util.Arrays;

public class PostsContainer{
               Post[] hits;
    public     String  nbHits;
    public     String  page;
    public     String  nbPages;
    public     String  hitsPerPage;
    public     String  query;
    public int lastPosition;
    ArrayList<Post> allPosts;

    public boolean matchesThreadId(String someThreadId) {
        // getThreadId may return null, which gives false. The argument itself must not be null.
        return someThreadId.equals(getThreadId());
    }

    public String getThreadId() {
        if(getPosts().size() > 0) {
            return getPosts().get(0).threadid;
        }
        return null;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Builds a fresh list each call, so callers can append to it without changing hits.
     */
    public ArrayList<Post> getPosts() {
        ArrayList<Post> posts = new ArrayList<Post>();
        posts.addAll(Arrays.asList(hits));
        return posts;
    }

    public ArrayList<Post> getAllPosts() {
        return allPosts;
    }

    public void setAllPosts(ArrayList<Post> allPosts) {
        this.allPosts = allPosts;
    }
}
