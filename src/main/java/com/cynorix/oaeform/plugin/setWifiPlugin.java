package com.cynorix.oaeform.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class setWifiPlugin extends CordovaPlugin{

		@Override
		public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
			boolean bRet = true;

			try
			{
				if(action.equals("setWIfiOnly"))
				{
					String arg = args.getString(0);
					boolean value=false;
					if(arg.equalsIgnoreCase("true"))
					{
						value=true;
					}
					
					SharedPreferences sp = this.cordova.getActivity().getApplicationContext().getSharedPreferences("appconfig", Context.MODE_PRIVATE);	
					android.content.SharedPreferences.Editor editor = sp.edit();  
					editor.putBoolean("WIfiOnly",value);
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
