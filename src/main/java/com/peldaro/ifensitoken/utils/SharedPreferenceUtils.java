/*
 * Each instance wraps one private preferences file, opened through the application context; every
 * factory call builds a fresh wrapper over "config" or "uinfo" instead of sharing one.
 */
package com.peldaro.ifensitoken.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldaro.ifensitoken.AppContext;

/**
 * Two stores: config (kept across logout) and the user's info (cleared by
 * LoginUserUtils.loginOut). A missing String reads as "".
 */
public class SharedPreferenceUtils {

    private SharedPreferences preferences;

    private SharedPreferenceUtils(String name) {
        preferences = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtils getInstanceConfig() {
        return new SharedPreferenceUtils("config");
    }

    public static SharedPreferenceUtils getInstanceUInfo() {
        return new SharedPreferenceUtils("uinfo");
    }

    /**
     * Each put applies its own edit: readers of the same file see the value at once, while the
     * disk write happens in the background.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A missing boolean reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Empties only this instance's file; the other store keeps its keys.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
