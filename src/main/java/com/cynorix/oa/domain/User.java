package com.cynorix.oa.domain;

import com.cynorix.oa.Constant;
import com.cynorix.oa.utils.UserUtils;

/**
 * An IM contact: the IM user name, the nick and employee name shown for it, the pinyin of the name
 * and the header letter the contact list groups it under.
 */
public class User {
	private String username;
	private String nick;
	private String header;
	private String empName;
	private String namePY;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getNamePY() {
		return namePY;
	}

	public void setNamePY(String namePY) {
		this.namePY = namePY;
	}

	/**
	 * Sets the header to the upper-case first letter of the user's pinyin (namePY, else the pinyin
	 * of nick, employee name or user name), "#" when that is not a letter; the fixed list entries
	 * (new friends, groups, chat room, robots) get "".
	 */
	public static void setUserHearder(String username, User user) {
		// The username argument decides this, not the user's own username field.
		if (Constant.NEW_FRIENDS_USERNAME.equals(username) || Constant.GROUP_USERNAME.equals(username)
				|| Constant.CHAT_ROOM.equals(username) || Constant.CHAT_ROBOT.equals(username)) {
			user.setHeader("");
			return;
		}
		String py = user.getNamePY();
		if (isBlank(py)) {
			// Blank values count as absent: nick first, then employee name, then the user name.
			String name = !isBlank(user.getNick()) ? user.getNick()
					: !isBlank(user.getEmpName()) ? user.getEmpName() : username;
			py = UserUtils.getPinYin(name);
		}
		// " zhang" gives "Z"; "3abc" gives '3', outside A to Z, so "#"; so does an accented letter
		// after upper-casing.
		char c = isBlank(py) ? '#' : Character.toUpperCase(py.trim().charAt(0));
		user.setHeader(c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
