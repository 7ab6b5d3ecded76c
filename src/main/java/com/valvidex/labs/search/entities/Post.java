/*
 * One post search hit as read by Gson, with highlighted copies of the post text and title nested
 * under "_highlightResult". The adapter renders the highlighted text as HTML and multiplies
 * postDate by 1000 before formatting it. getTitle and getUrl expose the plain title and url
 * through BaseSearchEntity.
 */
package com.valvidex.labs.search.entities;

import com.google.gson.annotations.SerializedName;

public class Post extends BaseSearchEntity {
    public String objectID;
    public String forumTitle;
    public String threadid;
    public long lastPostDate;
    public String postTitle;
    public String postAuthor;
    public String postText;
    public long postDate;
    public float postRank;
    public String url;

    @SerializedName("_highlightResult")
    public HighlightResultCont highlightResult;

    public class HighlightResultCont{
        public     HighlightResult postText;
        public HighlightResult postTitle;
    }

    public class HighlightResult {
        public     String value;
        public     String matchLevel;
        public     String[] matchedWords;
    }

    @Override
    public String getTitle() {
        return postTitle;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
