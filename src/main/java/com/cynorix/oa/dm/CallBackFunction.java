package com.cynorix.oa.dm;

/**
 * Receives the answer to a bridge call.
 */
public interface CallBackFunction {
	/**
	 * data is null when the answer carried no responseData or a JSON null.
	 */
	void onCallBack(String data);
}
