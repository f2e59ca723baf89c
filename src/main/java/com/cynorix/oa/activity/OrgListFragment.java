/*
 * Organization query screen: a Fragment whose layout holds a WebView loading a bundled HTML page
 * with the current user name and language from BaseApplication. Navigation URLs containing showIM,
 * showWait or hideWait are parsed into a command index and parameter map and run natively, with
 * showIM opening EmpInfoActivity for the chosen employee; other URLs load in the same WebView. A
 * popup menu calls page JavaScript to toggle colleagues or refresh, and the return button brings
 * an existing OAEForm activity forward. All setup runs in onActivityCreated, after onCreateView
 * has inflated the layout, because views are found through getView().
 */
package com.cynorix.oa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.utils.UserUtils;
import com.cynorix.oa.widget.WebViewClientEx;
import com.cynorix.oa.widget.WebViewEx;
import com.cynorix.oaeform.OAEForm;
import com.cynorix.oaeform.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 组织查询画面
 */
public class OrgListFragment extends Fragment {

	private ImageView ivreturn;
	private ImageView ivmenu;
	private WebViewEx webView;
	/**
	 * Built on the first menu tap and reused afterwards.
	 */
	private PopupWindow popuWindow = null;
	/**
	 * True after openColleague(1) was sent to the page, false after openColleague(0); starts
	 * false.
	 */
	private boolean flag = false;

	private TextView colleague;
	private TextView refresh;
	/**
	 * Each name's index is the command number switched on in shouldOverrideUrlLoadingEx: 0 showIM,
	 * 1 showWait, 2 hideWait.
	 */
	private static String[] OPEN_METHOD = { "showIM", "showWait", "hideWait" };
	private String logempcode = "";
	/**
	 * Captured in onActivityCreated and used by showWait and hideWait to reach the UI thread, so
	 * those need that method to have run.
	 */
	private Activity activity;
	
	private ProgressDialog waitDialog;
	private boolean progressShow = false;
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		waitDialog = new ProgressDialog(activity);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		waitDialog.setMessage("资料载入中......");
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ivreturn = (ImageView) getView().findViewById(R.id.iv_org_return);
		ivreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				Intent intent = new Intent();
				intent.setClass(activity, OAEForm.class);
				// 将已有的画面移到前台
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});
		ivmenu = (ImageView) getView().findViewById(R.id.iv_org_menu);
		ivmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		webView = (WebViewEx) getView().findViewById(R.id.webview_a);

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
		// The WebView's state is not saved with the view hierarchy, so a recreated fragment
		// reloads the page through the loadUrl below.
		webView.setSaveEnabled(false);
		logempcode = BaseApplication.getInstance().getUserName();
		String language = BaseApplication.getInstance().getLanguage();
		// Both values are URL-encoded, so characters like "&" or "=" in them cannot split the
		// query.
		webView.loadUrl("file:///android_asset/www/OrganizationQuery.html?empcode=" + encodeParam(logempcode) + "&language=" + encodeParam(language), cacheHeaders);
		webView.setWebViewClient(new WebViewClientEx(activity) {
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
				// Always true, so the WebView never navigates by itself; other URLs were loaded
				// explicitly above.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.fragment_org, container, false);

	}

	/**
	 * 功能菜单
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// The first call builds the popup and shows it; later calls toggle it, dismissing it when
		// showing and showing it again otherwise.
		if (popuWindow == null) {
			// 一个自定义的布局，作为显示的内容
			View cview = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.org_menu_list, null);
			colleague = (TextView) cview.findViewById(R.id.tv_org_Colleague);
			colleague.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popuWindow.dismiss();
					if (!flag) {
						flag = true;
						// The label names the next action, so after showing colleagues it offers
						// to hide them.
						colleague.setText("隐藏同僚");
						webView.loadUrl("javascript:openColleague(1)");
					} else {
						flag = false;
						colleague.setText("显示同僚");
						webView.loadUrl("javascript:openColleague(0)");
					}

				}
			});
			refresh = (TextView) cview.findViewById(R.id.tv_org_Refresh);
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popuWindow.dismiss();
					webView.loadUrl("javascript:refresh()");
				}
			});
			popuWindow = new PopupWindow(cview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popuWindow.setOutsideTouchable(true);
			popuWindow.setBackgroundDrawable(new BitmapDrawable());
			popuWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Touches outside the popup dismiss it and are consumed; all others pass
					// through.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popuWindow.dismiss();
						return true;
					}
					return false;
				}
			});

		} else if (popuWindow.isShowing()) {
			popuWindow.dismiss();
			return;
		}
		popuWindow.showAsDropDown(view);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("LeftFragment onResume");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("LeftFragment onPause");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("LeftFragment onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both checks are needed because the popup exists only after the menu was opened and the
		// dialog only after onActivityCreated.
		if (popuWindow != null && popuWindow.isShowing()) {
			popuWindow.dismiss();
		}
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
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
			// The command name is found in the raw URL, in OPEN_METHOD order with the first match
			// winning, while the decoded copy is parsed.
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
				// Skips pieces without "=" or with an empty key.
				if (index < 1)
					continue;
				String k = pair.substring(0, index).trim();
				String v = pair.substring(index + 1);
				// The first value of a duplicate key wins; keys are trimmed, values are not.
				if (!result.containsKey(k))
					result.put(k, v);
			}
		}
		return result;
	}

	
	public void showWait() {
		if (!progressShow) {
			// Set before posting, so a repeat call before the Runnable runs posts nothing more.
			progressShow = true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitDialog.show();
				}
			});
		}
	}

	public void hideWait() {
		if (progressShow) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitDialog.hide();
					progressShow = false;
				}
			});
		}
	}

	public void showIM(Map<String, String> parms) {
		// All three keys must be present; a non-numeric option makes Integer.parseInt throw
		// NumberFormatException.
		if (parms.size() < 3)
			return;
		if (parms.containsKey("option") && parms.containsKey("empcode") && parms.containsKey("empname")) {
			int option = Integer.parseInt(parms.get("option"));
			String empcode = parms.get("empcode");
			String empName = parms.get("empname");
			showIM(option, empcode, empName);
		}
	}

	@SuppressWarnings("unused")
	public void showIM(int option, String employeeCode, String employeeName) {
		// Trimmed codes that are empty or equal "admin" in any case open nothing, so " Admin " is
		// skipped.
		if (employeeCode != null && !employeeCode.trim().isEmpty() && !employeeCode.trim().toLowerCase().equals("admin")) {
			Activity activity = getActivity();
			Intent intent = new Intent();
			intent.setClass(activity, EmpInfoActivity.class);
			intent.putExtra("empcode",employeeCode);
			intent.putExtra("language","zh-TW");
            // Started through the host activity with request code 26, so any result goes to that
            // activity's onActivityResult.
            activity.startActivityForResult(intent,26);
          
		}
	}

	/**
	 * Pairs the matched command index with its parameters; cmd -1 matches no dispatch case.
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
