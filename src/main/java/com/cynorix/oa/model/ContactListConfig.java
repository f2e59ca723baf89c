/*
 * Holds four boolean contact-list switches, read and written through plain getters and setters.
 * The robot and chat-room flags start false, while the two group user-name flags start true.
 * ServerResource.init creates one instance and hands it out through getContactListConfig.
 */
package com.cynorix.oa.model;

public class ContactListConfig {

	private boolean isShowCharRobot = false;
	private boolean isShowCharRoom = false;
	private boolean isShowGroupNewFriendsUserName = true;
	private boolean isShowGroupUserName = true;
	
	public ContactListConfig(){
	}
	/* 是否需要显示机器人对话窗口*/
	public boolean isShowCharRobot()
	{
		return this.isShowCharRobot;
	}
	public void setShowCharRobot(boolean isShowCharRobot)
	{
		this.isShowCharRobot = isShowCharRobot;
	}
	public boolean isShowCharRoom()
	{
		return this.isShowCharRoom;
	}
	public void setShowCharRoom(boolean isShowCharRoom)
	{
		this.isShowCharRoom = isShowCharRoom;
	}
	public boolean isShowGroupUserName()
	{
		return this.isShowGroupUserName;
	}
	public void setShowGroupUserName(boolean isShowGroupUserName)
	{
		this.isShowGroupUserName = isShowGroupUserName;
	}
	public boolean isShowGroupNewFriendsUserName()
	{
		return this.isShowGroupNewFriendsUserName;
	}
	public void setShowGroupNewFriendsUserName(boolean isShowGroupNewFriendsUserName)
	{
		this.isShowGroupNewFriendsUserName = isShowGroupNewFriendsUserName;
	}
	
}
