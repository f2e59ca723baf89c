// Stand-in for ShareSDK's OnekeyShare: hands title, text, url and image to Android's share chooser
// (ACTION_SEND) as platform "SystemShare", then reports to the listener (action 9 = share).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

public class OnekeyShare {
	private static final int ACTION_SHARE = 9;
	private String title;
	private String text;
	private String imagePath;
	private String url;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	/** The system sheet has no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The system sheet shows no status notice. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The system sheet has no edit page, so sharing is always "silent". */
	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** Opens the share chooser on the main thread. */
	public void show(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				share(context);
			}
		});
	}

	private void share(Context context) {
		Platform platform = new Platform("SystemShare");
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		try {
			if (customizeCallback != null)
				customizeCallback.onShare(platform, params);
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
			String body = params.getText() == null ? "" : params.getText();
			send.putExtra(Intent.EXTRA_TEXT, url == null || body.contains(url) ? body : body + " " + url);
			if (imagePath != null && new File(imagePath).exists())
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			Intent chooser = Intent.createChooser(send, params.getTitle());
			if (!(context instanceof Activity))
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		} catch (Throwable t) {
			if (callback != null)
				callback.onError(platform, ACTION_SHARE, t);
			return;
		}
		if (callback != null)
			callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
	}
}
