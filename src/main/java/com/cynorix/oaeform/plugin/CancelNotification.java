/*
 * Handles the cancelNotice action by checking the state kept on the MyApp application object: only
 * when it is 1 are all of the app's notifications cancelled and the state reset to 0, and either
 * way JavaScript receives "true".
 */
package com.cynorix.oaeform.plugin;

import android.app.NotificationManager;
import android.content.Context;

import com.cynorix.oaeform.MyApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CancelNotification extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try{
			if (action.equals("cancelNotice")) {
				 MyApp appState = ((MyApp)cordova.getActivity().getApplicationContext());
				 // state 1: a notice is showing, 0: none
				 if(appState.getState()==1){
					 NotificationManager nm = (NotificationManager)cordova.getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					 nm.cancelAll();
					 appState.setState(0);
				 }
				 callbackContext.success("true");
				 return true;
			}
			// Other actions return false, which Cordova treats as an unknown action.
			return false;
		}catch(Exception e){
			// A failure is still reported as success, with an empty string, so callers tell it
			// apart from "true" by the value.
			callbackContext.success("");
		}
		return true;
		
		
	}

}
