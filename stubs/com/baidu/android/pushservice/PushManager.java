// Stand-in for the Baidu push SDK's PushManager: no push server is reachable, so startWork only
// records the registration the app asked for.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static Context lastContext;
	public static int lastLoginType = -1;
	public static String lastApiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		lastContext = context;
		lastLoginType = loginType;
		lastApiKey = apiKey;
	}
}
