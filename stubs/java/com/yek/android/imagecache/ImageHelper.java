/* Stand-in for the yek framework's ImageHelper: an image from the SD cache, or fetched from its URL. */
package com.yek.android.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ImageHelper {

	/** dir 下以 url 的文件名（最后一个 "/" 之后）保存的图片，没有时为 null */
	public Bitmap loadSDImage(String url, String dir) {
		if (url == null || dir == null) {
			return null;
		}
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 下载失败时为 null */
	public Bitmap downloadImageWithUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
