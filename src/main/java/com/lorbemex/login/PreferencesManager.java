/*
 * Stores and reads strings in the SDK's shared preferences; commit writes synchronously on the
 * calling thread.
 */
package com.lorbemex.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SDK's preferences (CONST.PREFS_NAME).
 */
public class PreferencesManager
{
	private SharedPreferences prefs;

	public PreferencesManager(Context context)
	{
		prefs = context.getSharedPreferences(CONST.PREFS_NAME, CONST.PREFS_MODE);
	}

	public void setStringValue(String key, String value)
	{
		prefs.edit().putString(key, value).commit();
	}

	public String getStringValue(String key)
	{
		// A missing key reads as an empty string.
		return prefs.getString(key, "");
	}
}
