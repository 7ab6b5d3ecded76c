/*
 * Asks the server where a thread's first unread post is and opens the thread there. On success it
 * closes the loading dialog and replaces the forum content with a PostFragment at the returned
 * page and post, adding a back-stack entry. Because the callback extends
 * CancellableCallbackHelper, an answer arriving after the dialog was cancelled is dropped, and a
 * failure closes the dialog and shows a network error toast.
 */
package com.valvidex.labs.one.ui.thread;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.R;
import com.valvidex.labs.one.api.model.response.container.ResponsePostContainer;
import com.valvidex.labs.one.api.retrofit.RetrofitPostClient;
import com.valvidex.labs.one.model.augmented.AugmentedUnifiedThread;
import com.valvidex.labs.one.ui.PostFragment;
import com.valvidex.labs.one.ui.helper.CancellableCallbackHelper;
import com.valvidex.labs.one.util.Utils;

/**
 * Finds the page of a thread holding the user's first unread post and opens the thread there,
 * closing the loading dialog.
 */
public class ThreadUnreadPostHelper {
    private final Activity mActivity;
    private final FragmentManager mManager;
    private final AugmentedUnifiedThread mThread;
    private final MaterialDialog mDialog;

    public ThreadUnreadPostHelper(Activity activity, FragmentManager manager, AugmentedUnifiedThread thread, MaterialDialog dialog) {
        mActivity = activity;
        mManager = manager;
        mThread = thread;
        mDialog = dialog;
    }

    public void start() {
        RetrofitPostClient.getClient(mActivity).getUnreadPostsAsync(mThread.getThreadId(), new CancellableCallbackHelper<ResponsePostContainer>(mDialog) {
            @Override
            public void safeCallback(ResponsePostContainer data) {
                Utils.dismissDialog(mDialog);
                // The dialog is closed before this check, so it goes away even when the activity
                // is finishing; only the fragment change is skipped then.
                if (mActivity.isFinishing()) return;
                mManager.beginTransaction()
                        .replace(R.id.forum_content, PostFragment.createInstance(mThread, data.currentPage, data.postId))
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void run() {
                // By the time this runs, the helper has already dismissed the dialog.
                Toast.makeText(mActivity, R.string.network_connection_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
