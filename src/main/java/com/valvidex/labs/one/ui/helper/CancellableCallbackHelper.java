package com.valvidex.labs.one.ui.helper;

import com.afollestad.materialdialogs.MaterialDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback tied to a progress dialog: once the dialog was cancelled the answer is
 * dropped; a failure closes the dialog and runs {@link #run()}.
 */
public abstract class CancellableCallbackHelper<T> implements Callback<T> {
    private boolean mCancelled;
    private final MaterialDialog mDialog;

    public CancellableCallbackHelper(MaterialDialog dialog) {
        mDialog = dialog;
        // With no dialog nothing can cancel, so every answer is delivered.
        if (dialog != null) {
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface d) {
                    // Nothing resets this, so after one cancel every later answer is dropped.
                    mCancelled = true;
                }
            });
        }
    }

    public abstract void safeCallback(T data);

    /**
     * Runs when the call failed.
     */
    public void run() {
    }

    @Override
    public void success(T data, Response response) {
        // Success leaves the dialog open, so closing it is up to safeCallback.
        if (!mCancelled)
            safeCallback(data);
    }

    @Override
    public void failure(RetrofitError error) {
        // After a cancel, a failure neither closes the dialog nor calls run().
        if (mCancelled)
            return;
        com.valvidex.labs.one.util.Utils.dismissDialog(mDialog);
        run();
    }
}
