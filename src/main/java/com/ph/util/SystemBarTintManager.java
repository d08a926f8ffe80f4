/*
 * Adds a hidden View, as tall as the status bar, to the top of the window's decor view. The
 * setters show or hide it, set its background, and toggle the light-status-bar flag so icons are
 * drawn dark.
 */
package com.ph.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口顶部、状态栏下方放一个与状态栏等高的 View 并给它上色
 * (窗口已用 FLAG_TRANSLUCENT_STATUS 或全屏绘制时可见)。
 */
public class SystemBarTintManager {

	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform's status bar height; if that resource is missing, the tint view gets
		// height 0.
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		statusBarView = new View(activity);
		statusBarView.setVisibility(View.GONE);
		decor.addView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarView.setBackgroundResource(res);
	}

	/** dark 为 true 时状态栏图标和文字用深色(适合浅色背景) */
	public void setStatusBarDarkMode(boolean dark, Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-status-bar bit changes; all other system UI flags are kept.
		decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
