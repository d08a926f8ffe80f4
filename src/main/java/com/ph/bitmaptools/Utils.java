package com.ph.bitmaptools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.yek.android.base.AbsInitApplication;

/**
 * 分享图片的 SD 卡缓存：目录为 CACHE_PATH + "shareImg/"，文件名取自图片地址。
 */
public class Utils {

	/** 地址最后一段，去掉查询参数；取不到时用地址的 hash */
	public static String getFileNameFromURL(String url) {
		String name = String.valueOf(url);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.length() > 0 ? name : Integer.toHexString(String.valueOf(url).hashCode());
	}

	public static String getSDCardPath() {
		String root = AbsInitApplication.CACHE_PATH;
		if (root == null) {
			root = Environment.getExternalStorageDirectory() + "/PizzaHut/";
		}
		return new File(root, "shareImg").getPath() + "/";
	}

	public static String getShareImagePath(String url) {
		return getSDCardPath() + getFileNameFromURL(url);
	}

	/** 文件不存在或解不出图时返回 null */
	public static Bitmap loadSDImage(String fileName, String dir) {
		File file = new File(dir, fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static Bitmap getBitmapFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	public static void saveImageToSD(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return;
		}
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
