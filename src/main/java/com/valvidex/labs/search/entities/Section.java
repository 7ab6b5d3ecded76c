/*
 * One forum section search hit as read by Gson, with counts, description, title and url.
 * Highlighted copies of the description and title are nested under "_highlightResult". getTitle
 * returns forumTitle and getDescription returns the plain description, both through
 * BaseSearchEntity overrides.
 */
package com.valvidex.labs.search.entities;

import com.google.gson.annotations.SerializedName;

public class Section extends BaseSearchEntity {
    public     int     lastPost;
    public     int     threadCount;
    public long releaseDate;
    public     String  description;
    public     String  objectID;
    public     String  forumTitle;
    public     String  url;

    /**
     * Maps the JSON key "_highlightResult" to this field.
     */
    @SerializedName("_highlightResult")
    public HighlightResultCont highlightResult;

    public class HighlightResultCont {
        public     HighlightResult description;
        public HighlightResult forumTitle;
    }

    public class HighlightResult {
        public     String value;
        public     String matchLevel;
        public     String[] matchedWords;
    }

    @Override
    public String getTitle() {
        return forumTitle;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
