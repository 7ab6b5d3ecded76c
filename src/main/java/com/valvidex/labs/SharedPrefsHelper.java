/*
 * Wraps one SharedPreferences file, named after the package, behind a lazily created singleton.
 * Reads pass straight through with the given defaults. Each setPref overload writes one key with
 * an asynchronous apply, then reports the change as a settings event if the key is listed in
 * Constants.PREF_SETTINGS. updatePrefs copies the account fields of an OAuth2Helper into prefs and
 * then posts AccountUpdated on the event bus.
 */
package com.valvidex.labs;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvidex.labs.messages.AccountUpdated;

import java.util.Arrays;

public class SharedPrefsHelper {

    /**
     * Static, and assigned by the private constructor that getInstance calls.
     */
    static SharedPreferences sSharedPrefs;
    static SharedPrefsHelper sInstance;

    private SharedPrefsHelper(Context context) {
        sSharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance; the application
     * context is used so the singleton never holds an activity.
     */
    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPrefsHelper(context.getApplicationContext());
        }

        return sInstance;
    }


    public String getPref(String key, String def_val) {
        return sSharedPrefs.getString(key, def_val);
    }

    public String getPref(String key) {
        return sSharedPrefs.getString(key, null);
    }

    public Boolean getBoolean(String key, boolean def_val) {
        return sSharedPrefs.getBoolean(key, def_val);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }


    /**
     * If the key holds an int, getLong throws ClassCastException and the value is reread as an int
     * and widened. The narrowed default passed to that read is never returned, because the
     * exception means the key exists.
     */
    public Long getLong(String key, long defValue) {
        try {
            return sSharedPrefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return (long) sSharedPrefs.getInt(key, (int) defValue);
        }
    }

    public int getInt(String key, int defValue) {
        return sSharedPrefs.getInt(key, defValue);
    }

    /**
     * apply makes the value readable at once but writes it to disk in the background. Passing a
     * null val is the same as removing the key.
     */
    public synchronized void setPref(String key, String val) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(key, val);
        editor.apply();
        sendSettingsEvent(key, val);
    }

    /**
     * The value is stringified for the settings event, so true is reported as "true".
     */
    public synchronized void setPref(String key, Boolean val) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(key, val);
        editor.apply();
        sendSettingsEvent(key, String.valueOf(val));
    }

    public synchronized void setPref(String key, Long val) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putLong(key, val);
        editor.apply();
        sendSettingsEvent(key, String.valueOf(val));
    }

    public synchronized void setPref(String key, int val) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putInt(key, val);
        editor.apply();
        sendSettingsEvent(key, String.valueOf(val));
    }

    /**
     * Builds a list from the array on every call and searches it linearly; keys not in
     * PREF_SETTINGS are stored without any event.
     */
    private void sendSettingsEvent(String key, String val) {
        if (Arrays.asList(Constants.PREF_SETTINGS).contains(key)) {
            EventHelper.SettingSet(key, val);
        }
    }

    public void updatePrefs(OAuth2Helper oAuth2Helper) {

        // Skips the whole update when a refresh token exists but no user id is known yet, leaving
        // the stored account untouched. With no refresh token, it proceeds even if the user id is
        // null.
        if (oAuth2Helper.getRefreshToken() != null && oAuth2Helper.getUserId() == null)
            return;

        setPref("userid", oAuth2Helper.getUserId());
        setPref("username", oAuth2Helper.getUserName());

        setPref("email", oAuth2Helper.getEmail());
        setPref("avatar_url", oAuth2Helper.getAvatarUrl());
        setPref("access_token", oAuth2Helper.getAccessToken());
        setPref("refresh_token", oAuth2Helper.getRefreshToken());
        setPref("expires_at", oAuth2Helper.getExpiresAt());
        setPref("pmunread", oAuth2Helper.getPmUnreadCount());

        // Posted after all the setPref calls, so the prefs already hold the new values in memory
        // when the message goes out.
        Hub.getEventBus().post(new AccountUpdated(oAuth2Helper));
    }

    /**
     * Tests presence by reading the key as a string, so a key set to null through setPref(String,
     * String) counts as absent.
     */
    public boolean exists(String key) {
        return getPref(key) != null;
    }

    public void deletePref(String key) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
