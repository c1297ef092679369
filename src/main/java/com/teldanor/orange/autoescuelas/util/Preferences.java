/*
 * Typed wrappers over one SharedPreferences file named after the app's package and opened with
 * mode 0, private to the app. Each setter commits synchronously and ignores the success flag that
 * commit returns, and each getter returns a fixed default for an absent key. Reading a key with a
 * getter of a different type from the one it was stored with throws ClassCastException.
 */
package com.teldanor.orange.autoescuelas.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	public static void setPreference(Context con, String preference, long value) {
		SharedPreferences.Editor editor = con.getSharedPreferences(con.getPackageName(), 0).edit();
		editor.putLong(preference,value);
		// commit blocks until the value is written, so a caller on the main thread waits for the
		// disk.
		editor.commit();
	}

	public static long getPreferenceL(Context con, String preference) {
		SharedPreferences prefs = con.getSharedPreferences(con.getPackageName(), 0);
		return prefs.getLong(preference, 0L);
	}

	public static void setPreference(Context con, String preference, String value) {
		SharedPreferences.Editor editor = con.getSharedPreferences(con.getPackageName(), 0).edit();
		editor.putString(preference,value);
		editor.commit();
	}

	/**
	 * Null rather than an empty string marks an absent key; the PersonalizeApp getters rely on
	 * this to choose their defaults.
	 */
	public static String getPreference(Context con, String preference) {
		SharedPreferences prefs = con.getSharedPreferences(con.getPackageName(), 0);
		return prefs.getString(preference, null);
	}

	public static void setPreference(Context con, String preference, boolean value) {
		SharedPreferences.Editor editor = con.getSharedPreferences(con.getPackageName(), 0).edit();
		editor.putBoolean(preference,value);
		editor.commit();
	}

	public static boolean getPreferenceB(Context con, String preference) {
		SharedPreferences prefs = con.getSharedPreferences(con.getPackageName(), 0);
		return prefs.getBoolean(preference, false);
	}

	public static void setPreference(Context con, String preference, int value) {
		SharedPreferences.Editor editor = con.getSharedPreferences(con.getPackageName(), 0).edit();
		editor.putInt(preference,value);
		editor.commit();
	}

	public static int getPreferenceI(Context con, String preference) {
		SharedPreferences prefs = con.getSharedPreferences(con.getPackageName(), 0);
		return prefs.getInt(preference, 0);
	}

}
