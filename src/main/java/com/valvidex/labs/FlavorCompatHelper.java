/*
 * Forwards tab selection and update counts to the MainActivity held as context. If the context is
 * another kind of activity, or the call throws, the exception is caught and a debug message is
 * logged.
 */
package com.valvidex.labs;

import android.content.Context;

import trikita.log.Log;

public class FlavorCompatHelper {
    private Context context;

    public FlavorCompatHelper(Context c) {
        context = c;
    }

    public void setCurrentTab(int pos) {
        try {
            ((MainActivity) context).setCurrentTab(pos);
        } catch (Exception e) {
            Log.d("Wrong activity");
        }
    }

    public void setUpdateCount(int tab1, int tab2) {
        try {
            ((MainActivity) context).setUpdateCount(tab1, tab2);
        } catch (Exception e) {
            Log.d("Wrong activity");
        }
    }
}
