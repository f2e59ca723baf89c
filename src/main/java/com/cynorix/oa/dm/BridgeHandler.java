package com.cynorix.oa.dm;

/**
 * A Java handler the page calls by name; it answers through function.
 */
public interface BridgeHandler {
	/**
	 * Runs on the main thread; the page gets the answer only if it sent a callbackId.
	 */
	void handler(String data, CallBackFunction function);
}
