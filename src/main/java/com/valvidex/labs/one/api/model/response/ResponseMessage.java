/*
 * Jackson-bound inbox entry from GET /forum/pms that RetrofitPrivateMessageClient hands to the
 * message cache; unknown JSON fields are skipped.
 */
package com.valvidex.labs.one.api.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A private message of the user's inbox (dateline in seconds; messageread 0 = unread).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseMessage {
    @JsonProperty("pmid") public int pmId;
    @JsonProperty("title") public String title;
    @JsonProperty("message") public String message;
    @JsonProperty("fromusername") public String fromUserName;
    @JsonProperty("fromuserid") public String fromUserId;
    @JsonProperty("avatar_url") public String avatarUrl;
    /**
     * Seconds since the epoch, while Java dates count milliseconds, so a dateline of 60 is 60000
     * ms.
     */
    @JsonProperty("dateline") public long dateline;
    @JsonProperty("messageread") public int messageRead;
}
