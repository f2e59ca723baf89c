/*
 * Answers getDeviceID with TelephonyManager's device id. It returns an empty string when the id is
 * null or when any exception occurs, such as a SecurityException for a missing phone-state
 * permission.
 */
package com.cynorix.oaeform.plugin;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DeviceIDPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try {
			if (action.equals("getDeviceID")) {
				final TelephonyManager tm = (TelephonyManager)cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				String Imei = tm.getDeviceId();

				if(Imei==null)
					Imei="";
				
				callbackContext.success(Imei);
				return true;
			}
			// Other actions return false so Cordova reports them as unknown.
			return false;
		} catch (Exception e) {
			callbackContext.success("");
			return true;
		}
	}

}
