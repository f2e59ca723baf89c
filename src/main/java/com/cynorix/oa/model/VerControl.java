package com.cynorix.oa.model;

/**
 * Version control answer of the OA server: an option code and the message to show.
 */
public class VerControl {
	/**
	 * Both fields stay null until set.
	 */
	private String option;
	private String message;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
