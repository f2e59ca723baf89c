// Stand-in for the Easemob IM SDK: an in-process IM service (see EMChatManager). It keeps no groups.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups live in memory only and this service has none, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
