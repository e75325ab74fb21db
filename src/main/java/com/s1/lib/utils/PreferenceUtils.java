/*
 * Every call fetches the private preferences file afresh from ChannelManager's context, and every
 * write commits before it returns.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.ChannelManager;

/**
 * The game SDK's persistent key/value store, on the context ChannelManager holds. A missing
 * string reads null and a missing long reads -1.
 */
public final class PreferenceUtils {

	private static final String PREFS_NAME = "skynet_preferences";

	private PreferenceUtils() {
	}

	private static SharedPreferences prefs() {
		// ChannelManager must hold a context before any read or write, or this line fails with a
		// NullPointerException.
		return ChannelManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static long getLong(String key) {
		// A stored -1 cannot be told apart from a missing key.
		return prefs().getLong(key, -1);
	}

	public static void putString(String key, String value) {
		// commit writes to disk synchronously, so each put blocks the calling thread until the
		// file is written.
		prefs().edit().putString(key, value).commit();
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/** A missing boolean reads false. */
	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
