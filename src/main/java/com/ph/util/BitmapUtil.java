/*
 * Decodes an image file in two passes: first for its size only, then at the smallest power-of-two
 * sample that fits the pixel limit.
 */
package com.ph.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * 解码图片文件，按 2 的幂缩小到像素数(宽×高)不超过 maxNumOfPixels；
	 * 文件不存在或不是图片时返回 null。
	 */
	public static Bitmap createImageThumbnail(String filePath, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// For 4000×3000 with a limit of 1,000,000, sample 2 gives 3,000,000 and sample 4 gives
		// 750,000, so 4 is used.
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxNumOfPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
