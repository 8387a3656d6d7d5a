/*
 * Wraps the app's private SharedPreferences file named after the package. getInstance builds a new
 * wrapper on every call, but each wrapper reads the same stored values.
 */
package com.lantevan.onecreditt.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved progress flags, kept in the app's SharedPreferences.
 */
public class Preferences {

    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public String getString(String key) {
        // An unset key reads as the empty string, never null.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
