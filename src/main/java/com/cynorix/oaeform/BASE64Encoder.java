package com.cynorix.oaeform;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class BASE64Encoder {
	public static String encode(byte[] data) {
		// NO_WRAP: no line breaks every 76 characters and no trailing newline.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
