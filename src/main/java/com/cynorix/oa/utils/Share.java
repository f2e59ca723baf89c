package com.cynorix.oa.utils;

import android.app.Activity;

/**
 * Screen helpers.
 */
public class Share {
	/**
	 * Height of the status bar in pixels, from the system's "status_bar_height" dimension; 0 when
	 * the system has none.
	 */
	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier answers 0 when no such resource exists.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
