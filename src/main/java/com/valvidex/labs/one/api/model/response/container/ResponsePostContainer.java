package com.valvidex.labs.one.api.model.response.container;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvidex.labs.one.model.augmented.AugmentedPost;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;

import java.util.List;

/**
 * One page of a thread's posts, with the thread, the page numbers (1-based) and the post asked
 * for (0 when none).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponsePostContainer {
    @JsonProperty("thread") public AugmentedUnifiedThread thread;
    @JsonProperty("posts") public List<AugmentedPost> posts;
    /**
     * Both page numbers start at 1, so the last page is reached when currentPage equals
     * totalPages.
     */
    @JsonProperty("current_page") public int currentPage;
    @JsonProperty("total_pages") public int totalPages;
    /**
     * Stays 0 when the JSON omits it, because Jackson leaves the int at its default.
     */
    @JsonProperty("postid") public int postId;
}
