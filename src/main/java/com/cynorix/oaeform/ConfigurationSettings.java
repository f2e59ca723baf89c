package com.cynorix.oaeform;

/**
 * Push service settings.
 */
public class ConfigurationSettings {
	/** Baidu push API key; a placeholder to be replaced by the real key of the deployment. */
	public static final String API_KEY = "BAIDU_PUSH_API_KEY";
}
