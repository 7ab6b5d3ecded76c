package com.valvidex.labs.one.db;

import com.valvidex.labs.one.api.model.response.ResponseForum;

/**
 * The forum hierarchy shown as breadcrumbs.
 */
public class ForumDbHelper {
    /**
     * One level of the breadcrumbs; responseForum is null for a level that opens nothing.
     */
    public static class ForumHierarchy {
        public String title;
        /**
         * Null for a level that only shows a title, so code opening a level must check it first.
         */
        public ResponseForum responseForum;

        public ForumHierarchy(String title, ResponseForum responseForum) {
            this.title = title;
            this.responseForum = responseForum;
        }
    }
}
