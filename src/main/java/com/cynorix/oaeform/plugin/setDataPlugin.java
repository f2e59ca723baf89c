package com.cynorix.oaeform.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class setDataPlugin extends CordovaPlugin{
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean bRet = true;

		try
		{
			if(action.equals("saveEmpCode"))
			{
				String arg = args.getString(0);
				if(!arg.isEmpty())
				{
					SharedPreferences sp = this.cordova.getActivity().getApplicationContext().getSharedPreferences("appconfig", Context.MODE_PRIVATE);	
					android.content.SharedPreferences.Editor editor = sp.edit();  
					editor.putString("empcode",arg);
					editor.commit();
				}
				callbackContext.success("true");
			}
			else if(action.equals("getOSVersion"))
			{
				callbackContext.success(String.valueOf(Build.VERSION.SDK_INT));
			}
			
			else if(action.equals("getOSVersionString"))
			{
				callbackContext.success(Build.VERSION.RELEASE);
			}
			else if(action.equals("saveEmpinfo"))
			{
				String arg = args.getString(0);
				if(!arg.isEmpty())
				{
					SharedPreferences sp = this.cordova.getActivity().getApplicationContext().getSharedPreferences("appconfig", Context.MODE_PRIVATE);	
					android.content.SharedPreferences.Editor editor = sp.edit();  
					editor.putString("empinfo",arg);
					editor.commit();
				}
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
