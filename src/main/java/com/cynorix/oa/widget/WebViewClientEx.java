package com.cynorix.oa.widget;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands every url the page navigates to to shouldOverrideUrlLoadingEx, which screens override to
 * catch their command urls.
 */
public class WebViewClientEx extends WebViewClient {
	protected final Activity activity;

	public WebViewClientEx(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every url, including the page's own links, goes through the Ex method.
		return shouldOverrideUrlLoadingEx(view, url);
	}

	/** Loads url in the same view. */
	public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
		// Loading here and answering true keeps navigation inside this view instead of handing it
		// to another app.
		view.loadUrl(url);
		return true;
	}
}
