/*
 * Keeps a view enabled only while a watched text contains at least one character that is not
 * whitespace, checking again after every edit; the other two callbacks do nothing.
 */
package com.valvidex.labs.one.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Enables a view only while the watched text holds more than whitespace.
 */
public class NonEmptyTextViewListener implements TextWatcher {
    private final View mView;

    public NonEmptyTextViewListener(View view) {
        mView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means, for example, "  " gives length 0 and disables the view.
        mView.setEnabled(s.toString().trim().length() > 0);
    }
}
