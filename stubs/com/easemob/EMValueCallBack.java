// Stand-in for the Easemob IM SDK: an in-process IM service (see chat/EMChatManager).
package com.easemob;

/** Outcome of an IM call that answers a value. */
public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
