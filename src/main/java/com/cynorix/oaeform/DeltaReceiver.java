/*
 * Filters the alarm broadcast and reads the saved employee code and language from the appconfig
 * preferences. goAsync keeps the broadcast alive while a background thread asks the server for the
 * count. postNotice builds the localized notice and sets the application state to 1.
 */
package com.cynorix.oaeform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cynorix.oa.model.ServerParam;
import com.cynorix.oa.model.ServerResource;

import java.util.HashMap;

/**
 * Receives the OAEFORM_NOTICE alarm. When the network is allowed (NetUtil.checkNet) and an employee
 * code is saved, it asks the OA server, off the main thread, how many e-forms wait, and posts a
 * notice opening ReceiverActivity when there are any. A failed query shows nothing.
 */
public class DeltaReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"OAEFORM_NOTICE".equals(intent.getAction()))
			return;
		final Context appContext = context.getApplicationContext();
		final SharedPreferences sp = appContext.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
		// A missing code reads as empty, so missing and empty both skip the query.
		final String empcode = sp.getString("empcode", "");
		if (empcode.isEmpty() || !NetUtil.checkNet(appContext))
			return;
		final boolean vibrate = intent.getBooleanExtra("OAEFORM_NOTICE_VIBRATE", false);
		// onReceive can return while the thread runs; finish in the finally block ends the
		// broadcast on every path, network or parse errors included.
		final PendingResult result = goAsync();
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("empcode", empcode);
					map.put("EFormCount", "0");
					// The body must be a plain integer after trimming. A body of " 3\n" gives 3
					// and a notice, and "0" gives none. Any other body throws
					// NumberFormatException, which is swallowed below.
					int count = Integer.parseInt(ServerResource.getInstance()
							.requestGet(new ServerParam("OAIM", map)).trim());
					if (count > 0)
						postNotice(appContext, count, vibrate, sp.getString("AppLanguage", NetUtil.getDefaultLang()));
				} catch (Throwable e) {
					// no notice
				} finally {
					result.finish();
				}
			}
		}.start();
	}

	private static void postNotice(Context context, int count, boolean vibrate, String language) {
		LangUtil lang = new LangUtil(language);
		Intent open = new Intent(context, ReceiverActivity.class);
		open.putExtra("TYPE", 1);
		open.putExtra("TYPEURI", "");
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its
		// extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(lang.getLangString(2))
				.setContentText(lang.getLangString(3).replace("%s", String.valueOf(count)))
				.setContentIntent(pi)
				.setAutoCancel(true);
		if (vibrate)
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id replaces any earlier notice, so only the latest count shows.
		nm.notify(ReceiverActivity.ID, builder.build());
		((MyApp) context).setState(1);
	}
}
