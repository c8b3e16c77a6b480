/*
 * Static wrappers that read and write booleans in the private MyPref file. getBoolean gives false
 * for a key never saved, and savePref writes in the background through apply.
 */
package com.zallatra.camera.clone.photo.magic.editor.utility;

import android.content.Context;

/**
 * The app's flags, kept in the same preferences file as the splash screen's.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "MyPref";

    public static void savePref(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
