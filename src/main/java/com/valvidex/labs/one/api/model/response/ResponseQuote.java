package com.valvidex.labs.one.api.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A post quoting or mentioning the user (dateline in seconds); title is the thread's title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseQuote {
    /**
     * postid arrives as a string here, while AugmentedPost reads the same key as an int.
     */
    @JsonProperty("postid") public String postId;
    @JsonProperty("title") public String title;
    @JsonProperty("pagetext") public String pageText;
    @JsonProperty("username") public String userName;
    @JsonProperty("userid") public String userId;
    @JsonProperty("avatar_url") public String avatarUrl;
    /**
     * Seconds, not milliseconds.
     */
    @JsonProperty("dateline") public long dateline;
    @JsonProperty("unread") public boolean unread;
}
