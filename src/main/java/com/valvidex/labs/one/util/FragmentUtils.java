package com.valvidex.labs.one.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.valvidex.labs.one.api.model.response.ResponseForum;
import com.valvidex.labs.one.ui.ThreadFragment;

/**
 * Fragment switching inside the forum screen.
 */
public class FragmentUtils {
    /**
     * Shows the threads of the forum in place of the parent fragment; back returns to it.
     */
    public static void switchToForumContent(FragmentManager fragmentManager, Fragment parent, String title, ResponseForum forum) {
        // The thread list takes the parent's container id, so the parent must sit in one. Only the
        // forum id and title are passed on.
        fragmentManager.beginTransaction()
                .replace(parent.getId(), ThreadFragment.createInstance(forum.forumId, title))
                .addToBackStack(null)
                .commit();
    }
}
