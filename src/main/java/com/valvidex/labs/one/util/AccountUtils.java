package com.valvidex.labs.one.util;

import android.content.Context;

import com.valvidex.labs.Hub;
import com.valvidex.labs.SharedPrefsHelper;
import com.valvidex.labs.one.auth.XDAAccount;

/**
 * The signed-in account, read from the preferences the sign-in stores.
 */
public class AccountUtils {
    public static XDAAccount getAccount(Context context) {
        SharedPrefsHelper prefs = Hub.getSharedPrefsHelper();
        // A new object is read from the stored preferences on each call, so a later sign-in shows
        // on the next call.
        return new XDAAccount(prefs.getPref("username"), prefs.getPref("avatar_url"));
    }
}
