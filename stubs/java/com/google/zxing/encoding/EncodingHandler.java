/* Stand-in for the zxing Android client's EncodingHandler: draws a QR code into a Bitmap through zxing core's QRCodeWriter. */
package com.google.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Paints QRCodeWriter's matrix black on white, and the bitmap's side can be larger than size.
 */
public final class EncodingHandler {

	/** 生成边长约为 size 的二维码图片，logo 不为 null 时画在中央（边长 size/5） */
	public static Bitmap createQRCode(String text, int size, Bitmap logo) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// For a width of 300, the logo fills a 60-pixel square from 120 to 180.
			int s = width / 5;
			new Canvas(bitmap).drawBitmap(logo, null,
					new Rect((width - s) / 2, (height - s) / 2, (width + s) / 2, (height + s) / 2), null);
		}
		return bitmap;
	}
}
