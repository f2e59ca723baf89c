// Stand-in for the Easemob IM SDK: an in-process IM service (see chat/EMChatManager).
package com.easemob;

/** Outcome of an IM call that answers no value. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
