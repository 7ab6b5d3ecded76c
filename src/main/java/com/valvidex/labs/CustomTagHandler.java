/*
 * Html.fromHtml calls handleTag for each tag it does not handle itself, once on opening and once
 * on closing, and this handler edits the output text at that point. A stack of open lists tracks
 * nesting depth and the next ol number, and a stack of start offsets pairs each strike close with
 * its open.
 */
package com.valvidex.labs;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles the changelog tags Html.fromHtml leaves out: lists (ul, ol, li) become bulleted or
 * numbered lines, and strike, s and del are struck through.
 */
public class CustomTagHandler implements Html.TagHandler {
    // One entry per open list: -1 for ul, else the next number of an ol.
    private final Deque<Integer> mLists = new ArrayDeque<>();
    /**
     * Output length at each open strike tag; nested strikes are closed in reverse order.
     */
    private final Deque<Integer> mStrikeStarts = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        tag = tag.toLowerCase();
        if (tag.equals("ul") || tag.equals("ol")) {
            // A close tag with no open list is ignored instead of popping an empty deque.
            if (opening) mLists.push(tag.equals("ul") ? -1 : 1);
            else if (!mLists.isEmpty()) mLists.pop();
            newLine(output);
        } else if (tag.equals("li")) {
            if (opening) {
                newLine(output);
                StringBuilder indent = new StringBuilder();
                // The indent is four spaces per list level beyond the first; for example, an li in
                // a list nested two deep gets four spaces.
                for (int i = 1; i < mLists.size(); i++) indent.append("    ");
                // An li outside any list gets a bullet.
                int n = mLists.isEmpty() ? -1 : mLists.peek();
                output.append(indent).append(n < 0 ? "\u2022 " : n + ". ");
                // For a numbered list the top entry is replaced by the next number, so the third
                // li of an ol prints "3. ".
                if (n > 0) {
                    mLists.pop();
                    mLists.push(n + 1);
                }
            } else {
                newLine(output);
            }
        } else if (tag.equals("strike") || tag.equals("s") || tag.equals("del")) {
            if (opening) {
                mStrikeStarts.push(output.length());
            } else if (!mStrikeStarts.isEmpty()) {
                int start = mStrikeStarts.pop();
                // An empty range, with no text between open and close, gets no span.
                if (start < output.length())
                    output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void newLine(Editable output) {
        // Adds a newline only when the text is non-empty and does not already end in one, so list
        // boundaries do not stack blank lines.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') output.append('\n');
    }
}
