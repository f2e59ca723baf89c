/*
 * Adds an in-memory contact map keyed by user name to the base IM helper; logout drops the map,
 * then runs the base logout.
 */
package com.cynorix.oa;

import com.cynorix.oa.applib.controller.BaseHXSDKHelper;
import com.cynorix.oa.domain.User;
import com.easemob.EMCallBack;

import java.util.Map;

/**
 * The app's IM helper: adds the contact list (in memory) to BaseHXSDKHelper.
 */
public class HXSDKHelper extends BaseHXSDKHelper {

	private Map<String, User> contactList = null;

	public static HXSDKHelper getInstance() {
		// Returns null before any onInit; the cast fails if a plain BaseHXSDKHelper was
		// initialised.
		return (HXSDKHelper) BaseHXSDKHelper.getInstance();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	@Override
	public void logout(EMCallBack callback) {
		contactList = null;
		super.logout(callback);
	}
}
