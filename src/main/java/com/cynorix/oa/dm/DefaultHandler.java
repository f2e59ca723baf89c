package com.cynorix.oa.dm;

/**
 * Answers messages the page sends without a handler name.
 */
public class DefaultHandler implements BridgeHandler {
	@Override
	public void handler(String data, CallBackFunction function) {
		// With a null function nothing is answered.
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}
	}
}
