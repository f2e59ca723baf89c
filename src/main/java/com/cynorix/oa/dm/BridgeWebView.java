package com.cynorix.oa.dm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView with a message bridge between the page and Java. The page posts JSON messages
 * {handlerName?, data, callbackId?, responseId?, responseData?} to the "JavaBridge" interface;
 * Java answers and calls the page through WebViewJavascriptBridge._handleMessageFromJava, defined
 * by BRIDGE_JS, which is injected when each page finishes loading. Handlers run on the main thread.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface" })
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	/** Page side of the bridge; the page listens for "WebViewJavascriptBridgeReady" to start calling. */
	static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var handlers={},callbacks={},uid=1;"
			+ "function post(m){window.JavaBridge.postMessage(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={"
			+ "registerHandler:function(n,f){handlers[n]=f;},"
			+ "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
			+ "if(cb){m.callbackId='js_'+(uid++);callbacks[m.callbackId]=cb;}post(m);},"
			+ "send:function(d,cb){this.callHandler(null,d,cb);},"
			+ "_handleMessageFromJava:function(m){if(typeof m=='string')m=JSON.parse(m);"
			+ "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
			+ "var h=handlers[m.handlerName];if(!h)return;"
			+ "h(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
			+ "document.dispatchEvent(e);})();";

	// handleMessage reads these on the main thread.
	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	// Removed when the page answers; an answer that never comes leaves its entry here.
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BridgeHandler defaultHandler;
	// Together with the current time, the counter keeps callback ids apart.
	private long uniqueId = 0;

	public BridgeWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// The name must match window.JavaBridge in BRIDGE_JS.
		addJavascriptInterface(this, "JavaBridge");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Injected after every load, as a new page starts without the bridge; the script's
				// guard skips a page already holding one.
				loadUrl("javascript:" + BRIDGE_JS);
			}
		});
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// A null handler is ignored, so this cannot remove a registration.
		if (handler != null) {
			handlers.put(handlerName, handler);
		}
	}

	/** Handles page messages that carry no handler name. */
	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	/** Calls the page handler registered under handlerName; its answer goes to callBack. */
	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		JSONObject m = new JSONObject();
		try {
			m.put("handlerName", handlerName);
			m.put("data", data);
			if (callBack != null) {
				// For example "java_3_" followed by the current millis; the page echoes it back as
				// responseId.
				String id = "java_" + (++uniqueId) + "_" + System.currentTimeMillis();
				callbacks.put(id, callBack);
				m.put("callbackId", id);
			}
		} catch (JSONException e) {
			return;
		}
		dispatch(m);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction callBack) {
		callHandler(null, data, callBack);
	}

	/**
	 * Entry point of the page's messages (called on the JavaBridge thread); the work runs on the
	 * main thread.
	 */
	@JavascriptInterface
	public void postMessage(final String json) {
		// JavascriptInterface calls arrive on a WebView background thread; handlers and loadUrl
		// need the main thread.
		runOnMain(new Runnable() {
			public void run() {
				handleMessage(json);
			}
		});
	}

	private void handleMessage(String json) {
		JSONObject m;
		try {
			m = new JSONObject(json);
		} catch (JSONException e) {
			return;
		}
		String responseId = text(m, "responseId");
		// Answers to Java calls are matched first; each id is removed on use, so a repeated answer
		// is ignored.
		if (responseId != null) {
			CallBackFunction callBack = callbacks.remove(responseId);
			if (callBack != null) {
				callBack.onCallBack(text(m, "responseData"));
			}
			return;
		}
		final String callbackId = text(m, "callbackId");
		String name = text(m, "handlerName");
		// A message without a name goes to defaultHandler; an unknown name, or no default, drops
		// it unanswered.
		BridgeHandler handler = name == null ? defaultHandler : handlers.get(name);
		if (handler == null) {
			return;
		}
		handler.handler(text(m, "data"), new CallBackFunction() {
			public void onCallBack(String data) {
				// The page sent no callbackId, so the handler's answer is dropped.
				if (callbackId == null) {
					return;
				}
				JSONObject r = new JSONObject();
				try {
					r.put("responseId", callbackId);
					r.put("responseData", data);
				} catch (JSONException e) {
					return;
				}
				dispatch(r);
			}
		});
	}

	/** Hands a message to the page script ('%' escaped, as javascript: urls are percent-decoded). */
	private void dispatch(JSONObject message) {
		// Example: data "50%" goes into the url as "50%25", which percent-decoding turns back into
		// "50%".
		final String url = "javascript:WebViewJavascriptBridge._handleMessageFromJava("
				+ message.toString().replace("%", "%25") + ")";
		runOnMain(new Runnable() {
			public void run() {
				loadUrl(url);
			}
		});
	}

	private void runOnMain(Runnable r) {
		// On the main thread the work runs at once, keeping its order with the caller; otherwise
		// it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/** A member as text: strings as they are, objects and arrays as JSON, absent or null as null. */
	private static String text(JSONObject m, String key) {
		Object v = m.opt(key);
		if (v == null || v == JSONObject.NULL) {
			return null;
		}
		// Numbers and booleans become their text, e.g. 5 gives "5" and true gives "true".
		return (v instanceof JSONObject || v instanceof JSONArray) ? v.toString() : String.valueOf(v);
	}
}
