/*
 * Shows a crash screen after an uncaught exception, reading the error details from the launching
 * intent through CustomActivityOnCrash. onCreate first counts the attempt in the shared
 * Hub.crashAttempts counter. For parcel-related crashes on early attempts, it relaunches the main
 * screen instead of showing this one. Otherwise it fills the views bound by ButterKnife, sets the
 * button to restart or close, and resets the counter. The link and share methods run from click
 * listeners attached by the view binding, and sharing asks for confirmation before sending the
 * full error text through a chooser.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import trikita.log.Log;

public class CustomErrorActivity extends AppCompatActivity {

    AppCompatButton restartButton;

    TextView errorTitle;

    TextView errorSubTitle;

    TextView errorText;

    Context context;

    void loadThreadClick() {
        Utils.launchUrl(context, "http://www.xda-labs.com");
    }

    void downloadApk() {
        Utils.launchUrl(context, "http://forum.xda-developers.com/devdb/project/?id=12438#downloads");
    }

    void launchTelegram() {
        Utils.launchUrl(context, Constants.TELEGRAM_GROUP, true);
    }

    /**
     * Only the positive button leads to shareStacktrace; the negative button just dismisses the
     * dialog.
     */
    void confirmShare() {
        new MaterialDialog.Builder(CustomErrorActivity.this)
                .title(R.string.crash_confirm_title)
                .content(R.string.crash_confirm_content)
                .positiveText(R.string.crash_share_stacktrace_button)
                .negativeText(R.string.crash_confirm_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        shareStacktrace();
                    }
                })
                .build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.forceEnglish(this);
        // Incremented before the check below, so this crash is already counted: the first crash
        // gives 1 and the second gives 2. The third gives 3, which fails the < 3 test, so the
        // error screen is shown.
        Hub.crashAttempts++;
        final String errorDetails = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());

        // Parcel and transaction-size crashes are treated as recoverable on attempts 1 and 2: the
        // main activity is started and this one finishes. From the third straight attempt onward,
        // the crash screen appears instead.
        if ((Hub.crashAttempts < 3) && (errorDetails.contains("android.os.Parcel") || errorDetails.contains("android.os.TransactionTooLargeException"))) {
            Log.d("Parcel issue, restarting forum");
            Intent intent = new Intent(this, com.valvidex.labs.one.ui.MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            finish();
        }

        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_custom_error);
        // Binding must follow setContentView so the views exist; it fills restartButton and the
        // three text views used below.
        ButterKnife.bind(this);

        // Only theme-related crashes replace the texts; any other crash keeps the layout's default
        // wording.
        if (errorDetails.contains("Theme.AppCompat theme")) {
            errorTitle.setText(getString(R.string.crash_error_theme_related_title));
            errorSubTitle.setText(getString(R.string.crash_error_theme_related_subtitle));
            errorText.setText(getString(R.string.crash_error_theme_related_text));
        }

        // Null when no restart activity is known to the crash library, and this null choice
        // decides between restart and close behaviour for the same button.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());

        if (restartActivityClass != null) {
            restartButton.setText(R.string.crash_restart_button);
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CustomErrorActivity.this, restartActivityClass);
                    // Restarts the app with the configured activity, then finishes this screen.
                    CustomActivityOnCrash.restartApplicationWithIntent(CustomErrorActivity.this, intent, null);
                    finish();
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a restart target the same button closes the application instead.
                    CustomActivityOnCrash.closeApplication(CustomErrorActivity.this, null);
                    finish();
                }
            });
        }

        // If the screen is actually shown and not finishing, the counter returns to 0, so later
        // parcel crashes again get two relaunch attempts.
        if (!isFinishing())
            Hub.crashAttempts = 0;
    }


    /**
     * Builds a plain-text send intent. Its subject is the crash subject formatted with the app
     * name, and its body is the same error details read in onCreate. The system chooser then lets
     * the user pick a target.
     */
    private void shareStacktrace() {
        String subject = String.format(context.getString(R.string.crash_share_subject), context.getString(R.string.app_name));

        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, CustomActivityOnCrash.getAllErrorDetailsFromIntent(context, getIntent()));
        startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.crash_share_this)));
    }

}
