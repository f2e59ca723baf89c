/*
 * Keeps app-wide state for one process. onCreate stores the instance and context statically,
 * restores the server URL from the "appconfig" preferences and initializes hxSDKHelper, recording
 * success in isInitSdk. Account name, password, contacts and logout are passed to hxSDKHelper.
 * asyncReadData and asyncReadVerControl fetch server data on new threads through ServerResource,
 * each guarded by a flag so a call made while its load runs returns at once.
 */
package com.cynorix.oa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.cynorix.oa.domain.User;
import com.cynorix.oa.model.GroupInfo;
import com.cynorix.oa.model.ServerResource;
import com.cynorix.oa.model.VerControl;
import com.cynorix.oa.utils.IExecuteCallBack;
import com.easemob.EMCallBack;

import java.util.Map;

/**
 * Application基類
 */
public class BaseApplication extends FrontiaApplication {

	public static Context applicationContext;
	private static BaseApplication instance;
	public static boolean isInitSdk = false;
	public static String currentUserNick = "";
	public final String PREF_USERNAME = "username";
	public static ServerResource serverResource = ServerResource.init();
	private String serverURL ="";
	private String language = "zh-cn";
	private int permitChat = 0;
	/**
	 * Written from the worker thread in asyncReadData and read from other threads, hence volatile;
	 * it stays null until a load yields a non-null map.
	 */
	private volatile Map<String, GroupInfo> groupMap = null;
	private VerControl verControl = null;
	private Activity currentActvity;
	private Activity webViewActivity;
	
	/**
	 * True while the asyncReadData worker runs; it is set before the thread starts and cleared
	 * only after both the group map and the chat permission are stored.
	 */
	private volatile boolean readingData = false;
	private boolean readingVerControl = false;
	public Activity getWebViewActivity() {
		return webViewActivity;
	}

	public void setWebViewActivity(Activity webViewActivity) {
		this.webViewActivity = webViewActivity;
	}

	public Activity getCurrentActvity() {
		return currentActvity;
	}

	public void setCurrentActvity(Activity currentActvity) {
		this.currentActvity = currentActvity;
	}

	/**
	 * 环信初始化后的参数
	 */
	public static HXSDKHelper hxSDKHelper = new HXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;		
		instance = this;
		// Same key and file that setServerURL writes, so a URL set earlier survives a restart; an
		// empty string means none was saved.
		serverURL = getSharedPreferences("appconfig", MODE_PRIVATE).getString("serverURL", "");
		isInitSdk = hxSDKHelper.onInit(applicationContext);
		Log.d("isInitSdk", Boolean.toString(isInitSdk));
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String value) {
		this.serverURL = value;
		getSharedPreferences("appconfig", MODE_PRIVATE).edit().putString("serverURL", value).commit();
	}
	
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public int getPermitChat() {
		return permitChat;
	}

	public void setPermitChat(int value) {
		permitChat = value;
	}	
	
	public Map<String, GroupInfo> getGroupMap() {
		return groupMap;
	}
    /**
     * @param value the groupMap to set
     */
	public void setGroupMap(Map<String, GroupInfo> value) {
		// A null value is ignored, so an already loaded map is kept rather than cleared.
		if(value != null){
			this.groupMap = value;
		}
	}
	public VerControl getVerControl() {
		return verControl;
	}

	public void setVerControl(VerControl value) {
		this.verControl = value;
	}	
	
	/**
	 * 异步获取数据;
	 */
	public void asyncReadData(final String empcode) {
		if (readingData) return;
		// Only loads when no map is held or it is empty; once a non-empty map is stored, later
		// calls fetch nothing.
		if (groupMap == null || groupMap.size() <= 0) {			
			readingData = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					setGroupMap(ServerResource.getInstance().getGroupMap(empcode));			
					setPermitChat(ServerResource.getInstance().getPermitChat(empcode));	
					readingData = false;
				}				
			});
			thread.start();
		}
	}
	
	/**
	 * 异步获取更新控制类
	 */
	public void asyncReadVerControl(final IExecuteCallBack callback) {
		if (callback == null) return;
		if (readingVerControl) return;	
		readingVerControl = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				setVerControl(ServerResource.getInstance().getVerControl("14"));
				// Runs on the worker thread, not the UI thread, with an empty string, and only
				// after verControl is stored, so the callback can read getVerControl.
				callback.onSuccess("");
				readingVerControl = false;
			}
		});
		thread.start();
	}
}
