// Stand-in for ShareSDK's entry class: sharing goes through Android's own share sheet
// (OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
