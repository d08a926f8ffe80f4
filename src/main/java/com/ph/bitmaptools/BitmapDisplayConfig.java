package com.ph.bitmaptools;

/**
 * 一次显示的参数：期望的宽高(像素)，0 表示按原图解码。
 */
public class BitmapDisplayConfig {
	public int bitmapWidth;
	public int bitmapHeight;

	public BitmapDisplayConfig(int bitmapWidth, int bitmapHeight) {
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
	}
}
