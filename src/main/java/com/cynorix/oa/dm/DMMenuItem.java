package com.cynorix.oa.dm;

/**
 * One entry of the page-defined menu: its label, icon uri and the page handler it calls.
 */
public class DMMenuItem {
	private String name;
	private String image;
	/**
	 * All fields stay null until set; nothing here checks for absence.
	 */
	private String action;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
