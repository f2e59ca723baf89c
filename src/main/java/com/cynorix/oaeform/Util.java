package com.cynorix.oaeform;

import android.content.Context;

/**
 * Reads and writes string settings in a named SharedPreferences file.
 */
public class Util {

	/** The value of key in file, "" when absent. */
	public static String getString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setString(Context context, String file, String key, String value) {
		// commit() writes before returning, on the calling thread.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
