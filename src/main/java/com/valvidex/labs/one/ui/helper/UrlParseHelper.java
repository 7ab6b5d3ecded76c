package com.valvidex.labs.one.ui.helper;

import android.net.Uri;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads post, thread and message ids out of forum links, e.g. ".../some-title-t3241866/post6543",
 * "/showpost.php?p=6543", "/showthread.php?t=3241866" or "/private.php?pmid=12".
 */
public class UrlParseHelper {
    /**
     * A path segment naming a post; group(1) is the post id.
     */
    public static final Pattern POST_PATTERN = Pattern.compile("post(\\d+)");
    /**
     * A path segment naming a thread; group(1) is the thread id.
     */
    public static final Pattern THREAD_PATTERN = Pattern.compile(".*-t(\\d+)");

    public static String getPostId(Uri uri) {
        String p = uri.getQueryParameter("p");
        // The query parameter wins over the path.
        return p != null ? p : matchSegment(uri, POST_PATTERN);
    }

    public static String getThreadId(Uri uri) {
        String t = uri.getQueryParameter("t");
        return t != null ? t : matchSegment(uri, THREAD_PATTERN);
    }

    public static String getMessageId(Uri uri) {
        // There is no path fallback; returns null without a pmid parameter.
        return uri.getQueryParameter("pmid");
    }

    private static String matchSegment(Uri uri, Pattern pattern) {
        List<String> segments = uri.getPathSegments();
        // Segments are searched from the last backwards. For ".../some-title-t3241866/post6543",
        // "post6543" gives post 6543, and the thread pattern skips it and gives 3241866.
        for (int i = segments.size() - 1; i >= 0; i--) {
            Matcher m = pattern.matcher(segments.get(i));
            // matches() needs the whole segment, so "post6543.html" does not match.
            if (m.matches())
                return m.group(1);
        }
        // Returns null when no segment matches or the path is empty.
        return null;
    }
}
