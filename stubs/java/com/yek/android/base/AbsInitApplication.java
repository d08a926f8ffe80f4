/* Stand-in for the yek framework's AbsInitApplication: the app-wide settings its callers read and write. */
package com.yek.android.base;

import android.app.Application;

public abstract class AbsInitApplication extends Application {
	/** 缓存根目录，以 "/" 结尾（LoadingActivity 设置） */
	public static String CACHE_PATH;
	/** 返回键连按次数 */
	public static int BackKeyCount = 0;
	/** 为 true 时网络请求改读 assets 里的模拟数据 */
	public static boolean SAMULATION = false;
	public static boolean isDebug = false;
	public static int taskCount = 0;
}
