package com.cynorix.oaeform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Keeps the e-form notice alarm (OAEFORM_NOTICE, handled by DeltaReceiver) repeating while it runs,
 * every "ServiceFrequency" ms from "appconfig" (30 minutes by default), vibrating as "NoticeVibrate"
 * there says (on by default). The PendingIntent is the one
 * DeltaServicePlugin builds, so the plugin's setTime/enableVibrate/stopService act on the same alarm.
 */
public class DeltaService extends Service {
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms. The product is computed in int and fits easily before
	 * widening to long.
	 */
	public static final long DEFAULT_FREQUENCY = 1000 * 60 * 30;

	@Override
	public void onCreate() {
		super.onCreate();
		long time = getSharedPreferences("appconfig", Context.MODE_PRIVATE).getLong("ServiceFrequency", DEFAULT_FREQUENCY);
		// A zero or negative interval from appconfig falls back to the default rather than arming
		// a repeating alarm with no period.
		if (time <= 0)
			time = DEFAULT_FREQUENCY;
		// The first notice comes one full interval after creation, not at once. WAKEUP fires even
		// while the device sleeps.
		getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + time, time, noticeIntent());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The alarm is set once in onCreate, so a repeated start keeps the plugin's later settings.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Without this cancel the alarm outlives the service. Extras are not part of PendingIntent
		// matching, so a changed vibrate flag still matches.
		getAlarmManager().cancel(noticeIntent());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private PendingIntent noticeIntent() {
		Context appContext = getApplicationContext();
		Intent intent = new Intent(appContext, DeltaReceiver.class)
				.setAction("OAEFORM_NOTICE")
				.putExtra("OAEFORM_NOTICE_VIBRATE", getSharedPreferences("appconfig", Context.MODE_PRIVATE).getBoolean("NoticeVibrate", true));
		// Request code 0 and the fixed action make every call address the same alarm.
		// FLAG_CANCEL_CURRENT makes the vibrate extra read just now the one delivered.
		return PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	}
}
