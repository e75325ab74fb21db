/*
 * Wraps one private SharedPreferences file in static getters and putters keyed by string. init
 * must run first, because every other method reads the static prefs field and throws
 * NullPointerException while it is still null.
 */
package com.privebex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the payment screens keep between runs (last method, last price, notice flag).
 * A value never saved reads as -1, -1f or null.
 */
public final class ContextHelper {
    private static SharedPreferences prefs;

    private ContextHelper() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("privebex_context", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * A stored -1 reads the same as a missing key, so -1 can not serve as a real value here.
     */
    public static int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public static float getFloat(String key) {
        return prefs.getFloat(key, -1f);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}
