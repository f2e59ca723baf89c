// Stand-in for the Easemob IM SDK: an in-process IM service, static and shared by the whole process.
// Users log in with a non-empty name and password; a text sent to a user lands, unread, in that user's
// conversation with the sender, and, read, in the sender's conversation with that user.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/** Conversations by owner, then by peer. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser = null;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs user in (answered on the caller's thread); fails on an empty user or password. */
	public void login(String user, String pwd, EMCallBack callback) {
		if (user == null || user.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
			callback.onError(-1, "user and password are required");
			return;
		}
		synchronized (this) {
			currentUser = user;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations live in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The current user's conversations by peer (a copy; empty when nobody is logged in). */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return currentUser == null ? new HashMap<String, EMConversation>()
				: new HashMap<String, EMConversation>(conversationsOf(currentUser));
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values())
			count += c.getUnreadMsgCount();
		return count;
	}

	/** True when someone is logged in; the nick itself is not kept. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** The current user's conversation with username, created when missing; null when nobody is logged in. */
	public synchronized EMConversation getConversation(String username) {
		return currentUser == null ? null : conversationOf(currentUser, username);
	}

	/** Sends text from the current user to "to"; returns the message, or null when nobody is logged in. */
	public synchronized EMMessage sendMessage(String to, String text) {
		if (currentUser == null)
			return null;
		EMMessage message = new EMMessage(currentUser, text);
		conversationOf(currentUser, to).addMessage(message, false);
		if (!to.equals(currentUser))
			conversationOf(to, currentUser).addMessage(message, true);
		return message;
	}

	private Map<String, EMConversation> conversationsOf(String owner) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		return map;
	}

	private EMConversation conversationOf(String owner, String peer) {
		Map<String, EMConversation> map = conversationsOf(owner);
		EMConversation c = map.get(peer);
		if (c == null) {
			c = new EMConversation(peer, EMConversation.EMConversationType.Chat);
			map.put(peer, c);
		}
		return c;
	}
}
