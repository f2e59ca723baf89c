// Stand-in for the Easemob IM SDK: its log helper, writing to Android's log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
