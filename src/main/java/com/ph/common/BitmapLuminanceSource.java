/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource. It copies one byte per pixel into a
 * row-major array that getRow and getMatrix serve.
 */
package com.ph.common;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {
	private byte[] bitmapPixs;

	/**
	 * 写自己的构造函数
	 * @param bitmap
	 */
	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int[] date = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmapPixs = new byte[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(date, 0, getWidth(), 0, 0, getWidth(), getHeight());
		for (int i = 0; i < date.length; i++) {
			// The cast keeps only the lowest 8 bits of each ARGB pixel, which is the blue channel.
			// For example, 0xFF102030 becomes 0x30.
			bitmapPixs[i] = (byte) date[i];
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		// Row y begins at y * width. With a width of 100, row 3 is copied from offset 300.
		System.arraycopy(bitmapPixs, y * getWidth(), row, 0, getWidth());
		return row;
	}

	@Override
	public byte[] getMatrix() {
		return bitmapPixs;
	}
}
