package com.cynorix.oa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the organization layouts declare.
 */
public class WebViewEx extends WebView {

	public WebViewEx(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor.
	 */
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
