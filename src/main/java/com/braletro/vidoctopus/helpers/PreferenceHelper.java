/*
 * Keeps one lazily created instance holding the app's private SharedPreferences file, through
 * which the rest of the app reads and writes string and boolean settings by key.
 */
package com.braletro.vidoctopus.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper of the app's SharedPreferences. init must run (MyApplication.onCreate)
 * before any other call.
 */
public class PreferenceHelper {
    private static final String PREFERENCES_NAME = "vidoctopus_preferences";
    private static PreferenceHelper instance_;
    /**
     * Null until init runs; every getter and setter dereferences it, so calling one first throws
     * NullPointerException.
     */
    private SharedPreferences preferences_;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        if (instance_ == null)
            instance_ = new PreferenceHelper();
        return instance_;
    }

    public void init(Context context) {
        preferences_ = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences_.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // commit writes to disk synchronously and blocks the calling thread until done; its
        // success flag is ignored.
        preferences_.edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent, for example after clearAllPreferences.
     */
    public boolean getBol(String key, boolean defaultValue) {
        return preferences_.getBoolean(key, defaultValue);
    }

    public void setBol(String key, boolean value) {
        preferences_.edit().putBoolean(key, value).commit();
    }

    /**
     * Used on logout: every key goes, including is_tutorial_shown and the platform tokens.
     */
    public void clearAllPreferences() {
        preferences_.edit().clear().commit();
    }
}
