/*
 * String constants: identifiers for the new-friends, chat room, group and robot list entries, an
 * account-removed marker, and message attribute keys for robot message type and voice or video
 * calls.
 */
package com.cynorix.oa;

public class Constant {
	// 新好友请求
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 聊天室
	public static final String CHAT_ROOM = "item_chatroom";
	// 群聊
	public static final String GROUP_USERNAME = "item_groups";
	// 账号被移除
	public static final String ACCOUNT_REMOVED = "account_removed";
	// 机器人
	public static final String CHAT_ROBOT = "item_robots";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
