package com.cynorix.oaeform.plugin;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ReadIMInfo extends CordovaPlugin {

	private int getUnreadMsgCountTotal() {
		try {
			int unreadMsgCountTotal = 0;
			int chatroomUnreadMsgCount = 0;
			unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
			for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
				if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
					chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
			return (unreadMsgCountTotal - chatroomUnreadMsgCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	// 执行方法
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean bRet = false;

		// 解析参数
		if (args.length() >= 1) {
			String option = args.getString(0);
			if (option != null && !option.trim().isEmpty()) {
				if (option.trim().equals("1")) {
					// 读取未读数量
					int nocount = getUnreadMsgCountTotal();
					callbackContext.success(nocount);
					bRet = true;
				}
			}
		}

		return bRet;
	}
}
