// Stand-in for the DeepShare SDK: no DeepShare server, so the in-app data is the query parameters
// of the VIEW link that opened the activity.
package com.singulariti.deepshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.singulariti.deepshare.listeners.DSInappDataListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepShare {

	/** Answers the link's query parameters (values as strings), or onFailed when there are none. */
	public static void init(Activity activity, String appId, DSInappDataListener listener) {
		Intent intent = activity.getIntent();
		Uri data = intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
		JSONObject params = new JSONObject();
		if (data != null && data.isHierarchical()) {
			try {
				for (String name : data.getQueryParameterNames())
					params.put(name, data.getQueryParameter(name));
			} catch (JSONException e) {
				params = new JSONObject();
			}
		}
		// Answers before init returns; the SDK answers after its server replies.
		if (params.length() > 0)
			listener.onInappDataReturned(params);
		else
			listener.onFailed("no in-app data");
	}

	/** Nothing to release. */
	public static void onStop() {
	}
}
