/*
 * Process-wide singleton list of open activities: addActivity registers one, finishActivity
 * removes and finishes one, and finishAllActivity finishes every registered one.
 */
package com.company.seektrain.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 记录所有打开的 Activity，用于关闭单个或全部界面。
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Removes the activity and finishes it unless it is already finishing or destroyed (onDestroy calls this). */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// Loops over a copy so that removals through finishActivity cannot disturb the iteration;
		// clearing afterwards empties the list at once.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
