package com.cynorix.oa.model;

import java.util.HashMap;

/**
 * One OA server request: the api name and its query parameters.
 */
public class ServerParam {
	private final String name;
	private final HashMap<String, String> params;

	public ServerParam(String name, HashMap<String, String> params) {
		this.name = name;
		// The map is kept, not copied, so later changes show in the request; null sends no
		// parameters.
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
