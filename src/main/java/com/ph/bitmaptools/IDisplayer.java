/*
 * Declares two display callbacks for a view: one for a successful load, which also takes a config,
 * and one for a failed load.
 */
package com.ph.bitmaptools;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 显示器的定义，可以在这里定义加载成功，加载失败时的动画
 */
public interface IDisplayer {
	void loadCompletedisplay(View imageView,Bitmap bitmap,BitmapDisplayConfig config);
	void loadFailDisplay(View imageView,Bitmap bitmap);
}
