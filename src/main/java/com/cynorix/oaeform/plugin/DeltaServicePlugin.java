/*
 * Controls the background DeltaService and a repeating alarm that broadcasts "OAEFORM_NOTICE" to
 * DeltaReceiver. Each execute call first asks ActivityManager whether the service is running, then
 * handles the action according to that state. Start and stop write the isServiceStart flag.
 * setTime stores ServiceFrequency and enableVibrate stores NoticeVibrate in "appconfig", so either
 * one can rebuild the alarm from the other's saved value. Replies go through the success callback
 * as JSON carrying its own success flag, even when the request is refused. false is returned for
 * unknown actions and for setTime or enableVibrate while the service is stopped.
 */
package com.cynorix.oaeform.plugin;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.cynorix.oaeform.DeltaReceiver;
import com.cynorix.oaeform.DeltaService;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeltaServicePlugin extends CordovaPlugin {
	private static final String TAG = DeltaServicePlugin.class.getSimpleName();
	/**
	 * Must equal DeltaService's fully qualified class name, because isServiceRunning matches
	 * running services by that string.
	 */
	private static final String mServiceName = "com.cynorix.oaeform.DeltaService";

	public static final String ACTION_START_SERVICE = "startService";
	public static final String ACTION_STOP_SERVICE = "stopService";
	public static final String ACTION_CHECK_SERVICE = "checkService";
	public static final String ACTION_SET_TIME = "setTime";
	public static final String ACTION_VIBRATE = "enableVibrate";
	
	/**
	 * Refreshed on every execute; the private helpers depend on it having been set.
	 */
	Context context = null;

	public DeltaServicePlugin() {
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
	 * @return false if the action failed or is invalid
	 * @throws JSONException
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bFlag = true;
		context = cordova.getActivity();
		// Answers with the number 1 or 0 rather than a JSON object.
		if (ACTION_CHECK_SERVICE.equals(action)) {
			Boolean isRunning = isServiceRunning();
			if(isRunning)
				callbackContext.success(1);
			else
				callbackContext.success(0);
		} else if (isServiceRunning()) {
			if (ACTION_START_SERVICE.equals(action)) {
				// org.json accepts the single-quoted keys and values in these literals.
				JSONObject message = new JSONObject("{'success':true, 'message':'SERVICE already start!'}");
				callbackContext.success(message);
			}else if(ACTION_STOP_SERVICE.equals(action)) {
				Intent serviceIntent = new Intent(context.getApplicationContext(), DeltaService.class);
				context.getApplicationContext().stopService(serviceIntent);

				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("appconfig", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isServiceStart", false);
				editor.commit();
				JSONObject message = new JSONObject("{'success':true, 'message':'SERVICE is stopped now!'}");
				callbackContext.success(message);
			}else if(ACTION_SET_TIME.equals(action)) {
				// The old alarm is cancelled before the new one is set, so only one repeating
				// schedule stays registered.
				cancelAlarm();
				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("appconfig", 0);
				// Index 0 is the interval in milliseconds, 30 minutes (1,800,000 ms) by default; the
				// vibrate flag is the one enableVibrate saved, true by default.
				startAlarm(args.optLong(0, DeltaService.DEFAULT_FREQUENCY), sp.getBoolean("NoticeVibrate", true));

				SharedPreferences.Editor editor = sp.edit();
				// Stores the same interval that enableVibrate later reads back when it rebuilds
				// the alarm.
				editor.putLong("ServiceFrequency", args.optLong(0, DeltaService.DEFAULT_FREQUENCY));
				editor.commit();
				
				Log.d(TAG, "set Alarm timespan"); 
				JSONObject message = new JSONObject("{'success':true, 'message':'time changed!'}");
				callbackContext.success(message);
			}else if(ACTION_VIBRATE.equals(action)) {
				cancelAlarm();
				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("appconfig", 0);
				// Saves the flag first, then restarts the alarm with the stored interval and the
				// new flag.
				sp.edit().putBoolean("NoticeVibrate", args.optBoolean(0, true)).commit();
				startAlarm(sp.getLong("ServiceFrequency", DeltaService.DEFAULT_FREQUENCY), args.optBoolean(0, true));

				Log.d(TAG, "set Alarm timespan"); 
				JSONObject message = new JSONObject("{'success':true, 'message':'VIBRATE changed!'}");
				callbackContext.success(message);
			}else {
				// Unknown actions still use the success callback, but with success:false and a
				// false return value.
				JSONObject message = new JSONObject("{'success':false, 'message':'invalid action!'}");
				callbackContext.success(message);
				bFlag = false;
			}
		} else {
			// Starts the service and records isServiceStart, but schedules no alarm here; the
			// reply text matches the already-running case.
			if (ACTION_START_SERVICE.equals(action)) {
				Intent serviceIntent = new Intent(context.getApplicationContext(), DeltaService.class);
				context.getApplicationContext().startService(serviceIntent);

				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("appconfig", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isServiceStart", true);
				editor.commit();
				JSONObject message = new JSONObject("{'success':true, 'message':'SERVICE already start!'}");
				callbackContext.success(message);
			}else if (ACTION_STOP_SERVICE.equals(action)) {
				// With the service stopped, only the alarm is cancelled.
				cancelAlarm();
				JSONObject message = new JSONObject("{'success':true, 'message':'SERVICE is stopped now!'}");
				callbackContext.success(message);
			}else if (ACTION_SET_TIME.equals(action)) {
				// Saves the new interval but leaves the alarm cancelled and reports failure.
				cancelAlarm();

				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("appconfig", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("ServiceFrequency", args.optLong(0, DeltaService.DEFAULT_FREQUENCY));
				editor.commit();

				JSONObject message = new JSONObject("{'success':false, 'message':'SERVICE is stopped!'}");
				callbackContext.success(message);
				bFlag = false;
			}else if(ACTION_VIBRATE.equals(action)) {
				// Cancels the alarm without saving the vibrate flag.
				cancelAlarm();
				JSONObject message = new JSONObject("{'success':false, 'message':'SERVICE is stopped!'}");
				callbackContext.success(message);
				bFlag = false;
			}else {
				JSONObject message = new JSONObject("{'success':false, 'message':'invalid action!'}");
				callbackContext.success(message);
				bFlag = false;
			}
		}
		return bFlag;
	}

	/******************************
	 * 私有函数,检查服务是否在运行
	 ******************************/
	private boolean isServiceRunning(){
		// Scans every running service (Integer.MAX_VALUE removes the count limit) for the class
		// name. Any exception is logged and treated as not running.
		Boolean isRunning = false;
		try{
			ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
			for (int i = 0; i < serviceList.size(); i++) {
				if (mServiceName.equals(serviceList.get(i).service.getClassName())) {
					isRunning = true;
				}
			}
		}catch(Exception ex){
			Log.d(TAG, "isServiceRunning failed", ex);
		}
		return isRunning;
	}
	
	/******************************
	 * 私有函数,关闭Alarm
	 ******************************/
	@SuppressLint("NewApi")
	private void cancelAlarm() {
		// Matches the PendingIntent that startAlarm creates through the same receiver, action and
		// request code 0. Extras play no part in that matching, so the alarm is found whatever its
		// vibrate flag was.
		Intent intent = new Intent(context.getApplicationContext(), DeltaReceiver.class).setAction("OAEFORM_NOTICE");
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = getAlarmManager(context.getApplicationContext());
		am.cancel(pi);
	}

	/******************************
	 * 私有函数,启动Alarm
	 ******************************/
	private void startAlarm(long time, boolean isVibrate) {
		// The vibrate choice travels to DeltaReceiver as an extra on each broadcast.
		Intent intent = new Intent(context.getApplicationContext(), DeltaReceiver.class)
				.setAction("OAEFORM_NOTICE")
				.putExtra("OAEFORM_NOTICE_VIBRATE", isVibrate);
		AlarmManager am = getAlarmManager(context.getApplicationContext());
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// A zero interval falls back to the default rather than scheduling a zero-period repeat.
		if (time == 0)
			time = DeltaService.DEFAULT_FREQUENCY;
		// The first broadcast comes one interval from now on the boot-relative clock and wakes the
		// device. With time 600000, it fires after 10 minutes and then every 10 minutes.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, time, pi);
	}

	/******************************
	 * 私有函数,获取AlarmManager
	 ******************************/
	private AlarmManager getAlarmManager(Context appContext) {
		return (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
	}
}
