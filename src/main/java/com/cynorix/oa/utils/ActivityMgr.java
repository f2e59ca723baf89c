package com.cynorix.oa.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities the app opened so they can all be closed at once (AppMgr's exit).
 */
public class ActivityMgr {
	private static final ActivityMgr instance = new ActivityMgr();
	/**
	 * Strong references: an activity stays listed until finishAllActivity, even after it is
	 * destroyed.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityMgr() {
	}

	public static ActivityMgr getInstance() {
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// Null is ignored, and pushing an activity twice keeps a single entry.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every tracked activity not yet finished, then forgets them all.
	 */
	public synchronized void finishAllActivity() {
		for (Activity activity : activities) {
			// Activities already finishing are skipped, so finish is not called on them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
