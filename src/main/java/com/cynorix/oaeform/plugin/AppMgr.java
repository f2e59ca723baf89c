/*
 * Calls ActivityMgr's finishAllActivity for any action, ignores the arguments, never answers
 * through the callback, and always returns true.
 */
package com.cynorix.oaeform.plugin;

import com.cynorix.oa.utils.ActivityMgr;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 应用管理
 */
public class AppMgr extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		ActivityMgr.getInstance().finishAllActivity();
		return true;
	}
}
