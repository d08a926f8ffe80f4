/* Stand-in for the yek framework's ActivityManagerTool: keeps the open screens so the app can close them all. */
package com.yek.android.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerTool {
	/** 首页的类 */
	public static Class<?> indexActivity;
	private static final ActivityManagerTool INSTANCE = new ActivityManagerTool();
	private final List<Activity> activities = new ArrayList<Activity>();
	/** 底部（标签栏）页面的类 */
	private Class<?> bottomActivity;

	public static ActivityManagerTool getActivityManager() {
		return INSTANCE;
	}

	public void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void setBottomActivities(Class<?> bottomActivity) {
		this.bottomActivity = bottomActivity;
	}

	/** 关闭所有记录的页面 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
