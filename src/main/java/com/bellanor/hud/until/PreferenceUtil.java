/*
 * Stores string settings in the app's default SharedPreferences held in a static field; init must
 * run before any get or commit.
 */
package com.bellanor.hud.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用设置的字符串存取，使用默认的 SharedPreferences；用前先 init
 */
public class PreferenceUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is kept so the static field does not hold an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        // Called before init, the static field is still null and this throws.
        return preferences.getString(key, defValue);
    }

    public static void commitString(String key, String value) {
        // commit writes to disk synchronously on the calling thread; its success flag is
        // discarded.
        preferences.edit().putString(key, value).commit();
    }
}
