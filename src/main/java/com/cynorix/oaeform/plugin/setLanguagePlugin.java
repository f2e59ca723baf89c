package com.cynorix.oaeform.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class setLanguagePlugin extends CordovaPlugin{

		@Override
		public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
			boolean bRet = true;

			try
			{
				if(action.equals("setLanguage"))
				{
					String arg = args.getString(0);
					SharedPreferences sp = this.cordova.getActivity().getApplicationContext().getSharedPreferences("appconfig", Context.MODE_PRIVATE);	
					android.content.SharedPreferences.Editor editor = sp.edit();  
					editor.putString("AppLanguage",arg);
					editor.commit();
					callbackContext.success("true");
				}
				else
				{
					bRet = false;
				}
			}
			catch(Exception ex)
			{
				//发生异常时返回空值
				callbackContext.success("");
			}
				
			return bRet;
		}
		
}
