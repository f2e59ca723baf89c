package com.cynorix.oa.utils;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.model.ServerResource;

/**
 * Small helpers around users.
 */
public class UserUtils {
	/** Web view application cache directory ("" before the application context exists). */
	public static String AppCachePath = "";

	static {
		// Runs once at class load: if this class loads before applicationContext is set, the path
		// stays "".
		if (BaseApplication.applicationContext != null) {
			AppCachePath = BaseApplication.applicationContext.getCacheDir().getPath();
		}
	}

	public static String getPinYin(String s) {
		return ServerResource.getInstance().getPinYin(s);
	}
}
