/*
 * Wraps one dynamically registered broadcast receiver that forwards screen-on, screen-off and
 * user-present broadcasts to a listener. begin() first unregisters any earlier receiver, so an
 * observer holds at most one registration and a second begin() replaces the listener.
 * unregisterListener() must run before the context goes away. Calling it twice does nothing more,
 * because it clears the field.
 */
package com.ixlavik.baisheng.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听屏幕点亮、熄灭和解锁。
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	private final Context context;
	private BroadcastReceiver receiver;

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void begin(final ScreenStateListener listener) {
		unregisterListener();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Only the three actions added to the filter reach here; any other action is
				// ignored.
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					listener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					listener.onUserPresent();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// On API 33 and later the receiver is registered as not exported, which still lets these
		// system broadcasts through.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterListener() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
