/*
 * Jackson-bound forum entry from GET /forum/forums. ignoreUnknown skips any extra JSON fields, and
 * forumId is the value the threads request sends as its forumid query.
 */
package com.valvidex.labs.one.api.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A forum (section) of the board.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseForum {
    @JsonProperty("forumid") public int forumId;
    @JsonProperty("title") public String title;
    @JsonProperty("subtitle") public String subtitle;
}
