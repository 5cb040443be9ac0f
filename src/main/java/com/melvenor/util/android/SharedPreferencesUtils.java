/*
 * Static helpers that read and write int and string values in the app's default SharedPreferences.
 * Each call looks the preferences up again from the given context.
 */
package com.melvenor.util.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getIntPreference(Context context, String key) {
		// A missing key reads as 0; for example, userId before registration is 0.
		return getPreferences(context).getInt(key, 0);
	}

	public static void setIntPreference(Context context, String key, int value) {
		// apply() changes memory at once and writes to disk later, so an immediate get sees the
		// new value.
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static String getStringPreference(Context context, String key) {
		// A missing key reads as null, not as an empty string.
		return getPreferences(context).getString(key, null);
	}

	public static void setStringPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}
}
