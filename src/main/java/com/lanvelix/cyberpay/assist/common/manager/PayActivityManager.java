/*
 * Keeps a process-wide list of open pay activities so they can be finished one at a time, by
 * class, or all at once before the app exits.
 */
package com.lanvelix.cyberpay.assist.common.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;

public class PayActivityManager {
	/**
	 * Static and shared by the singleton; created on the first add and set back to null by
	 * finishAllActivity.
	 */
	private static ArrayList activities;
	private PayActivityManager() {};

	/**
	 * Holder class: the instance is built when getInstance first touches it.
	 */
	private static class SinglePayActivityManager {
		static PayActivityManager instance = new PayActivityManager();
	}

	public static PayActivityManager getInstance() {
		return SinglePayActivityManager.instance;
	};

	/**
	 * Finishes all tracked activities, asks the system to restart the package, then ends the
	 * process; any exception is swallowed.
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}

	public synchronized void addActivity(Activity activity) {
		if (activities == null) {
			activities = new ArrayList();
		}
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null && activities != null
				&& activities.contains(activity)) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void finishActivity(Class cls) {
		if (activities == null)
			return;
		// iterate over a copy, finishActivity removes from the list
		for (Object obj : new ArrayList(activities)) {
			// Compares the exact runtime class, so instances of subclasses of cls stay open.
			if (((Activity) obj).getClass().equals(cls))
				finishActivity((Activity) obj);
		}
	}

	public void finishAllActivity() {
		if (activities != null && activities.size() > 0) {
			for (Object obj : activities) {
				if (obj != null)
					((Activity) obj).finish();
			}
			// Nulling the list lets the next addActivity start a fresh one.
			activities.clear();
			activities = null;
		}
	}

}
