package com.valvidex.labs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Takes text shared to the app (share sheet or text selection menu), copies it to the clipboard
 * and closes. Settings enables or disables this component.
 */
public class CopyTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // Text from the selection menu comes in EXTRA_PROCESS_TEXT; the share sheet uses
        // EXTRA_TEXT.
        if (text == null)
            text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);

        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.views_copy_text_label), text));
            Toast.makeText(this, R.string.views_copy_text_copied, Toast.LENGTH_SHORT).show();
        }

        // The activity closes even when there was no text, so no empty screen remains.
        finish();
    }
}
