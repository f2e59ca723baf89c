package com.cynorix.oa.utils;

/**
 * Result of an asynchronous task.
 */
public interface IExecuteCallBack {
	/**
	 * The payload's type is set by each task, not by this interface.
	 */
	void onSuccess(Object obj);

	void onError(Object obj);
}
