/*
 * Shows the emoticon codes in a list dialog and writes the chosen code into the EditText given to
 * createInstance, replacing any selected text.
 */
package com.valvidex.labs.one.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.R;

/**
 * Picks an emoticon and inserts its code at the cursor of the editor.
 */
public class SelectEmoticonFragment extends DialogFragment {
    private static final String[] EMOTICONS = { ":)", ":(", ";)", ":D", ":p", ":o", ":cool:", ":confused:" };

    private EditText mEditText;

    public static SelectEmoticonFragment createInstance(EditText editText) {
        SelectEmoticonFragment fragment = new SelectEmoticonFragment();
        fragment.mEditText = editText;
        return fragment;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.select_emoticon)
                .items(EMOTICONS)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Selection ends are -1 when the field has no selection, so they are
                        // clamped to 0, and min and max handle a backward selection. For example,
                        // start 7 and end 3 replaces characters 3 to 7 with the code, while start
                        // and end both 4 insert the code at 4.
                        int start = Math.max(mEditText.getSelectionStart(), 0);
                        int end = Math.max(mEditText.getSelectionEnd(), 0);
                        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), text);
                    }
                })
                .build();
    }
}
