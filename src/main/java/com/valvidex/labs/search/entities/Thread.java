/*
 * One thread search hit as read by Gson, with highlighted copies of the title and first post text
 * nested under "_highlightResult". Inside this package the simple name Thread refers to this class
 * and not java.lang.Thread. Dates arrive as strings. getThreadDate parses threadDate into a
 * number.
 */
package com.valvidex.labs.search.entities;

import com.google.gson.annotations.SerializedName;

public class Thread extends BaseSearchEntity {
    public     String  objectID;
    public     String  lastPostDate;
    public     String  threadDate;
    public     String  threadTitle;
    public     int     threadReplies;
    public     String  threadAuthor;
    public     String  firstPostText;
    public     String  forumTitle;
    public     float   threadRank;
    public String url;

    @SerializedName("_highlightResult")
    public HighlightResultCont highlightResult;

    public class HighlightResultCont {
        public     HighlightResult threadTitle;
        public HighlightResult firstPostText;
    }

    public class HighlightResult {
        public     String value;
        public     String matchLevel;
        public     String[] matchedWords;
    }

    @Override
    public String getTitle() {
        return threadTitle;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public long getThreadDate() {
        // Throws NumberFormatException when threadDate is null or not a whole number.
        return Long.valueOf(threadDate);
    }
}
