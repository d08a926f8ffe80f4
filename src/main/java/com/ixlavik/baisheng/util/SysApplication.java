/*
 * Process-wide singleton holding a list of live activities. Each tracked activity adds itself on
 * create and removes itself on destroy, as CorrectWebActivity does.
 */
package com.ixlavik.baisheng.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录答题各页面的 Activity。
 */
public class SysApplication {

	private static SysApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
