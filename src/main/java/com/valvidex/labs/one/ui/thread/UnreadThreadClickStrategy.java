/*
 * Reacts to a tap on a thread by showing an indeterminate loading dialog, then handing the
 * activity, a fragment manager, the thread and that dialog to a ThreadUnreadPostHelper and
 * starting it. The strategy holds no state, so parceling writes nothing and unparceling just
 * builds a new instance.
 */
package com.valvidex.labs.one.ui.thread;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.R;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;

/**
 * Simple {@link com.valvidex.labs.one.ui.thread.ThreadClickStrategy} to load the
 * first unread post in a thread
 */
public class UnreadThreadClickStrategy implements ThreadClickStrategy {

    public static final Parcelable.Creator<UnreadThreadClickStrategy> CREATOR = new Parcelable.Creator<UnreadThreadClickStrategy>() {
        @Override
        public UnreadThreadClickStrategy createFromParcel(Parcel source) {
            // No fields are written, so a fresh instance is the whole restored state.
            return new UnreadThreadClickStrategy();
        }

        @Override
        public UnreadThreadClickStrategy[] newArray(int size) {
            return new UnreadThreadClickStrategy[size];
        }
    };

    @Override
    public void onClick(Fragment fragment, AugmentedUnifiedThread thread) {
        // progress(true, 0) makes the dialog indeterminate; the shown dialog is passed on to the
        // helper rather than dismissed here.
        MaterialDialog md = new MaterialDialog.Builder(fragment.getActivity())
                .title(R.string.loading)
                .content(R.string.loading_thread_content)
                .progress(true, 0)
                .show();

        // For a nested fragment the parent's manager is used instead of the fragment's own; a
        // top-level fragment uses its own manager.
        Fragment parent = fragment.getParentFragment();
        FragmentManager manager;
        if (parent == null)
            manager = fragment.getFragmentManager();
        else
            manager = parent.getFragmentManager();

        ThreadUnreadPostHelper helper = new ThreadUnreadPostHelper(fragment.getActivity(),
                manager, thread, md);
        helper.start();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
