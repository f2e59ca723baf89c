/*
 * Dispatches assorted page requests to native screens: the phone dialer, a guide pager, two
 * web-view activities and an employee-info screen. It also hands back in-app parameters held on
 * the MyApp application object. Every handled action answers through the success callback. Unknown
 * actions also answer success, with a success:false JSON object, and return false.
 */
package com.cynorix.oaeform.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynorix.oa.activity.EmpInfoActivity;
import com.cynorix.oa.dm.DMWebViewActivity;
import com.cynorix.oaeform.MyApp;
import com.cynorix.oaeform.SobotActivity;
import com.zhangyx.MyLauncherGuide.activity.viewPage.ViewPagerActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralPlugin extends CordovaPlugin {

	public static final String ACTION_CALL_PHONE = "gotoCallPhone";

	Context context = null;

	public GeneralPlugin() {
	}

	/**
	 * Executes the request.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return false if the action is invalid
	 * @throws JSONException
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bFlag = true;
		context = cordova.getActivity();

		if (ACTION_CALL_PHONE.equals(action)) {
			String arg = args.getString(0);
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in and places no call; the
			// argument is appended to "tel:" unchanged.
			Uri data = Uri.parse("tel:" + arg);
			intent.setData(data);
			// The context is the Cordova activity, so the dialer starts in the current task
			// without a new-task flag.
			context.startActivity(intent);
			JSONObject message = new JSONObject("{'success':true, 'message':'Call Phone!'}");
			callbackContext.success(message);
		}else if(action.equals("showGuidePage")){
			Intent GuideIntent = new Intent(context,
					ViewPagerActivity.class);
			context.startActivity(GuideIntent);
			callbackContext.success();
		} else if (action.equals("openUrl")) {
			String url = args.getString(0);
			String title = args.getString(1);
			// The page's url and title are passed as extras for SobotActivity to read.
			Intent SobotIntent = new Intent(context, SobotActivity.class);
			SobotIntent.putExtra("url", url);
			SobotIntent.putExtra("title", title);
			context.startActivity(SobotIntent);
			callbackContext.success();
		}else if(action.equals("openChart")){
			 String url = args.getString(0);
			 String title = args.getString(1);
	         Intent intent=new Intent(context,DMWebViewActivity.class);
	         intent.putExtra("url", url);
	         intent.putExtra("title",title);
	         context.startActivity(intent);
	         callbackContext.success();
		}else if(action.equals("getOpenUrl")){
			// Only when both an open URL and parameters are stored are the parameters returned.
			// Both are then cleared, so they are delivered once; otherwise the reply is an empty
			// string and the stored values stay.
			final MyApp appState = ((MyApp)context.getApplicationContext());
			Uri openurl = appState.getOpenUrl();
			JSONObject params = appState.getInappParams();

			if(openurl!=null&&params!=null){
				callbackContext.success(params);
				appState.setOpenUrl(null);
				appState.setInappParams(null);
			}else
				callbackContext.success("");
		}else if(action.equals("gotoEmpInfo")){
			String empcode = args.getString(0);
			Intent EmpInfoIntent = new Intent(context, EmpInfoActivity.class);
			EmpInfoIntent.putExtra("empcode", empcode);
			EmpInfoIntent.putExtra("flag", "1");
			// SINGLE_TOP with REORDER_TO_FRONT brings an existing EmpInfoActivity forward instead
			// of stacking a new copy.
			EmpInfoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(EmpInfoIntent);
			callbackContext.success();
		}else {
			JSONObject message = new JSONObject("{'success':false, 'message':'invalid action!'}");
			callbackContext.success(message);
			bFlag = false;
		}
		return bFlag;
	}
}
