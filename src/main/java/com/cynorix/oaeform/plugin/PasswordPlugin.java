package com.cynorix.oaeform.plugin;

import android.content.Context;
import android.content.Intent;

import com.cynorix.oaeform.PasswordActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the password change or reset view.
 */
public class PasswordPlugin extends CordovaPlugin {

	public static final String ACTION_CHANGE_PASSWORD = "gotoChangePasswordView";
	public static final String ACTION_RESET_PASSWORD = "gotoResetPasswordView";
	Context context = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean bRet = true;
		this.context = this.cordova.getActivity();
		if (ACTION_CHANGE_PASSWORD.equals(action))
		{
			 // 打开修改密码画面
			Intent intent = new Intent();
			intent.setClass(context, PasswordActivity.class);
			intent.putExtra("CheckAction", "3");
			context.startActivity(intent);
			JSONObject r = new JSONObject("{'success':true, 'message':'Set password!'}");
			callbackContext.success(r);
		}
		else if (ACTION_RESET_PASSWORD.equals(action)) {
			 // 打开重置密码画面
			Intent intent = new Intent();
			intent.setClass(context, PasswordActivity.class);
			intent.putExtra("CheckAction", "4");
			context.startActivity(intent);
			JSONObject r = new JSONObject("{'success':true, 'message':'Reset password!'}");
			callbackContext.success(r);
		}
		else 
		{
			bRet = false;
			JSONObject r = new JSONObject("{'success':false, 'message':'invalid action!'}");
			callbackContext.success(r);
		}
		return bRet;
	}

}
