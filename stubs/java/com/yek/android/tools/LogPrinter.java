/* Stand-in for the yek framework's LogPrinter: debug logging, on only when AbsInitApplication.isDebug. */
package com.yek.android.tools;

import android.util.Log;

import com.yek.android.base.AbsInitApplication;

public class LogPrinter {
	public static void debugError(String msg) {
		if (AbsInitApplication.isDebug) {
			Log.e("LogPrinter", String.valueOf(msg));
		}
	}
}
