/*
 * Shows an employee's details in a WebView that loads a bundled HTML page, passing the stored
 * login code, the requested employee code, language, a flag and the app version as URL-encoded
 * query parameters. Every navigation is intercepted: a URL containing showIM, showWait or hideWait
 * is parsed into a command index and a key/value map and handled natively, opening a chat or
 * showing or hiding a wait dialog, and any other URL is loaded in the same WebView. progressShow
 * records whether the dialog should be visible so repeated requests don't stack.
 */
package com.cynorix.oa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynorix.oa.utils.UserUtils;
import com.cynorix.oa.widget.WebViewClientEx;
import com.cynorix.oa.widget.WebViewEx;
import com.cynorix.oaeform.LangUtil;
import com.cynorix.oaeform.NetUtil;
import com.cynorix.oaeform.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 员工信息画面
 */
public class EmpInfoActivity extends Activity {

	private TextView header;
	private ImageView ivreturn;
	private WebViewEx webView;
	/**
	 * The index of each name is the command number dispatched in shouldOverrideUrlLoadingEx: 0
	 * showIM, 1 showWait, 2 hideWait, so reordering changes which handler runs.
	 */
	private static String[] OPEN_METHOD = { "showIM", "showWait", "hideWait" };
	private ProgressDialog waitDialog;
	private boolean progressShow = false;

	
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empinfo);
		waitDialog = new ProgressDialog(this);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clears the flag when the dialog is cancelled with the back key, so the next
				// showWait can show it again.
				progressShow = false;
			}
		});
		waitDialog.setMessage("资料载入中......");
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		header = (TextView) findViewById(R.id.emp_title);
		ivreturn = (ImageView) findViewById(R.id.iv_emp_return);
		ivreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmpInfoActivity.this.finish();
			}
		});
		webView = (WebViewEx) findViewById(R.id.webview_emp);

		WebSettings settings = webView.getSettings();
		Map<String, String> cacheHeaders = new HashMap<String, String>();
		cacheHeaders.put("max-age", "3600");
		// Enable JavaScript
		settings.setJavaScriptEnabled(true);
		settings.setAppCachePath(UserUtils.AppCachePath);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);
		// 设置是否允许WebView使用File协议,默认允许
		settings.setAllowFileAccess(true);
		// 设置是否使用内置的缩放机制
		settings.setBuiltInZoomControls(false);
		// 设置同源跨域
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(true);
			settings.setAllowFileAccessFromFileURLs(true);
		}
		Context context = getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("appconfig", MODE_PRIVATE);
		String language = sp.getString("AppLanguage", NetUtil.getDefaultLang());
		String logempcode = sp.getString("empcode", "");
		// Without an "empcode" extra the stored login code is used, so the page shows the user's
		// own record.
		String empcode = getIntent().getExtras().getString("empcode", logempcode);
		String flag = getIntent().getExtras().getString("flag", "");

		LangUtil lang = new LangUtil(language);
		header.setText(lang.getLangString(31));

		// Stays empty if the package lookup fails, so the page then receives "version=".
		String version = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView.loadUrl("file:///android_asset/www/OrgEmpInfo.html?logoempcode=" + encodeParam(logempcode) + "&empcode=" + encodeParam(empcode) + "&language=" + encodeParam(language) + "&flag=" + encodeParam(flag) + "&version=" + encodeParam(version), cacheHeaders);
		webView.setWebViewClient(new WebViewClientEx(this) {
			@Override
			public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
				ParamData parms = getParams(url);
				if (parms != null) {
					switch (parms.cmd) {
					case 0:
						showIM(parms.parms);
						break;
					case 1:
						showWait();
						break;
					case 2:
						hideWait();
						break;
					}
				} else {
					view.loadUrl(url);
				}
				// Always true, so the WebView never navigates on its own; non-command URLs are
				// loaded explicitly above.
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void showWait() {
		if (!progressShow) {
			// Set before posting, so a second call made before the Runnable runs does not post
			// another show.
			progressShow = true;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitDialog.show();
				}
			});
		}
	}

	public void hideWait() {
		if (progressShow) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitDialog.hide();
					progressShow = false;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitDialog.dismiss();
	}

	public void showIM(Map<String, String> parms) {
		// Needs both "empcode" and "empname"; extra keys are allowed, and a missing key means no
		// chat opens.
		if (parms.size() < 2)
			return;
		if (parms.containsKey("empcode") && parms.containsKey("empname")) {
			String empcode = parms.get("empcode");
			String empName = parms.get("empname");
			showIM(empcode, empName);
		}
	}

	public void showIM(String empcode, String empname) {
		// 将用户名参数传入新画面
		Intent intent = new Intent(this, ChatActivity.class).putExtra("userId", empcode).putExtra("empname", empname);
		startActivity(intent);
	}

	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	private ParamData getParams(String url) {
		try {
			// The command name is matched on the raw URL, checking names in OPEN_METHOD order, and
			// the first match wins; the decoded copy is what gets parsed.
			String _url = URLDecoder.decode(url, "utf-8");
			for (int i = 0; i < OPEN_METHOD.length; i++) {
				if (url.contains(OPEN_METHOD[i])) {
					Map<String, String> param = getParams(_url, OPEN_METHOD[i]);
					return param == null ? null : new ParamData(i, param);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Map<String, String> getParams(String value, String search) {
		Map<String, String> result = null;
		if (value.contains(search)) {
			int index = value.indexOf(search);
			String[] args = value.substring(index + search.length()).split("&");
			if (args.length < 1)
				return null;
			result = new HashMap<String, String>();
			for (int i = 0; i < args.length; i++) {
				String pair = args[i].trim();
				if (pair.length() < 1)
					continue;
				index = pair.indexOf("=");
				// Skips pieces with no "=" or with it first, that is, an empty key.
				if (index < 1)
					continue;
				String k = pair.substring(0, index).trim();
				String v = pair.substring(index + 1);
				// On a duplicate key the first value is kept; keys are trimmed but values are not.
				if (!result.containsKey(k))
					result.put(k, v);
			}
		}
		// Null only when the name is absent; otherwise a map that may be empty, for example for
		// "showWait" with nothing after it.
		return result;
	}

	/**
	 * Pairs a command index with its parsed parameters; the default cmd of -1 matches no case in
	 * the dispatch switch.
	 */
	private class ParamData {
		public int cmd = -1;
		public Map<String, String> parms = null;

		public ParamData() {
		}

		public ParamData(int cmd, Map<String, String> parms) {
			this.cmd = cmd;
			this.parms = parms;
		}
	}
}
