// Stand-in for ShareSDK's resource/path helper R: the app's cache folder for share files.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {
	/** The app's cache dir (plus folder when given), created, ending in a separator. */
	public static String getCachePath(Context context, String folder) {
		File dir = context.getCacheDir();
		if (folder != null && !folder.isEmpty())
			dir = new File(dir, folder);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
