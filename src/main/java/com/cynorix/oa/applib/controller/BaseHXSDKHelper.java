package com.cynorix.oa.applib.controller;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cynorix.oa.BaseApplication;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the IM (Easemob) state of the app: the logged-in user, kept in the default shared preferences,
 * and whether contacts are synced. There is one instance, set by onInit.
 */
public class BaseHXSDKHelper {

	/**
	 * Null until onInit runs, so getInstance answers null before then.
	 */
	private static BaseHXSDKHelper instance = null;

	private Context appContext = null;
	private String password = null;
	private boolean contactsSynced = false;

	public static BaseHXSDKHelper getInstance() {
		return instance;
	}

	/** Keeps the application context and makes this the instance; true once set up. */
	public boolean onInit(Context context) {
		if (context == null)
			return false;
		// The application context is kept so no activity is held; a context without one is kept as
		// given.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A later onInit replaces the instance.
		instance = this;
		return true;
	}

	public Context getAppContext() {
		return appContext;
	}

	/** The IM user id, or null when none is kept. */
	public String getHXId() {
		// Needs onInit to have run, since appContext is the preferences context.
		return PreferenceManager.getDefaultSharedPreferences(appContext).getString(BaseApplication.getInstance().PREF_USERNAME, null);
	}

	public void setHXId(String hxId) {
		// A null id removes the key, so getHXId answers null after logout.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(BaseApplication.getInstance().PREF_USERNAME, hxId).commit();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** True when the IM service has a current user and an IM id is kept. */
	public boolean isLogined() {
		// Both must hold: a kept id without a current IM user does not count as logged in.
		return EMChatManager.getInstance().getCurrentUser() != null && getHXId() != null;
	}

	/** Logs out of IM and forgets the user; callback may be null. */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setHXId(null);
		setPassword(null);
		// Reset so the next user syncs contacts, and with them groups, again.
		contactsSynced = false;
		// Success is always reported; this method never calls onError.
		if (callback != null)
			callback.onSuccess();
	}

	/** Answers, on a new thread, the users the current user has conversations with. */
	public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
		// callback must not be null, and it runs on this new thread, not the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (EMChatManager.getInstance().getCurrentUser() == null)
					callback.onError(-1, "not logged in");
				else
					callback.onSuccess(new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet()));
			}
		}).start();
	}

	public void notifyContactsSyncListener(boolean success) {
		// A failed sync clears the flag, so isGroupsSyncedWithServer follows the last result.
		contactsSynced = success;
	}

	/** The IM service keeps no groups, so they are synced whenever contacts are. */
	public boolean isGroupsSyncedWithServer() {
		return contactsSynced;
	}

	/** The IM service puts messages straight into conversations: there is nothing to start. */
	public void notifyForRecevingEvents() {
	}
}
