/*
 * Keeps one static wrapper around the private "store_setting" file. getMyPreference returns null
 * until init has run, and MainActivity runs init first in its onCreate.
 */
package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, set up once at start with init().
 */
public class PreferenceHelper {
	private static PreferenceHelper myPreference;
	private final SharedPreferences setting;

	private PreferenceHelper(Context context) {
		setting = context.getSharedPreferences("store_setting", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Keeping the application context means the static instance never holds an activity.
		// Calling init again replaces the instance.
		myPreference = new PreferenceHelper(context.getApplicationContext());
	}

	public static PreferenceHelper getMyPreference() {
		return myPreference;
	}

	public SharedPreferences getSetting() {
		return setting;
	}
}
