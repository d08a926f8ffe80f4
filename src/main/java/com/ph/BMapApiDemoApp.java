/*
 * Application entry point that starts JPush in the app's main process when the push switch in
 * Utils is on, then runs the parent application's onCreate.
 */
package com.ph;

import android.app.ActivityManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ph.common.Utils;
import com.ph.application.PzApplication;
import com.yek.android.base.AbsInitApplication;

public class BMapApiDemoApp extends PzApplication {
	/**
	 * WebTrends APPID
	 */
	private final String AppKey = "YOUR_APP_KEY";

	private final String AppSecretTest = "YOUR_TEST_APP_SECRET";
	private final String AppSecret = "YOUR_APP_SECRET";

	@Override
	public void onCreate() {
		// The static debug flag is set before JPush reads it for its log switch.
		AbsInitApplication.isDebug = false;
		String processName = getCurProcessName(getApplicationContext());
		// JPush is only started in the main process and when push is switched on
		if (processName != null && processName.indexOf(":remote") < 0) {
			if (Utils.getSwitchPush(getApplicationContext())) {
				JPushInterface.setDebugMode(AbsInitApplication.isDebug); 	// 设置日志开关
				JPushInterface.init(this);     		// 初始化 JPush
			}
		}
		super.onCreate();
	}

	/**
	 * Finds this process's name by matching its pid in the running-process list; returns null when
	 * none matches, and onCreate then skips JPush.
	 */
	String getCurProcessName(Context context) { 
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
