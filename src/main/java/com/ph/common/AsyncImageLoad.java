/*
 * Loads a Drawable for an image URL and passes it to a callback. It first tries a PNG file in a
 * shareImg folder under the application cache path. Otherwise it does an HTTP GET on a new thread,
 * which then writes the image to that folder. Results reach the callback through a Handler created
 * inside loadDrawable, so the calling thread must have a Looper. There is no memory cache. The
 * file name from getFileName is the only key shared between reads and writes.
 */
package com.ph.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yek.android.base.AbsInitApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载图片
 */

public class AsyncImageLoad {

	public void clearAll() {
	}

	/**
	 * This is the directory that images are written to and read back from. It ends with a slash so
	 * that a file name can be appended to it directly.
	 */
	private static String filePath = AbsInitApplication.CACHE_PATH
			+ "shareImg/";

	/**
	 * On a file hit, this returns the drawable and also sends it to the callback. On a download it
	 * returns null, and the callback runs later, or never if no bytes arrive. A null or empty URL
	 * does nothing and returns null.
	 */
	public Drawable loadDrawable(final String imageUrl, final int position, final ImageCallback imageCallback) {
		Drawable cacheDra = null;
		if (!TextUtils.isEmpty(imageUrl)) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Exceptions thrown by the callback are caught and printed here, so they do
					// not propagate out of handleMessage.
					try {
						imageCallback.imageLoaded((Drawable) message.obj,
								imageUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			//优先加载本地图片
			Bitmap cacheBit = BitmapFactory.decodeFile(filePath
					+ getFileName(imageUrl));
			if (cacheBit != null) {
				cacheDra =new BitmapDrawable(cacheBit);
				Message message = handler.obtainMessage(0, cacheDra);
				handler.sendMessage(message);
			} else {
				new Thread() {
					public void run() {
						SoftReference<Drawable> softReference = loadImageFromUrl(imageUrl);
						if (softReference != null) {
							Drawable drawable = softReference.get();
							if (drawable != null) {
								String fileName = getFileName(imageUrl);
								if (drawable != null && !"".equals(filePath)) {
									// 存入SD卡
									saveImageToSD(((BitmapDrawable) drawable)
											.getBitmap(), filePath, fileName);
								}
								Message message = handler.obtainMessage(0,
										drawable);
								handler.sendMessage(message);
							}
						}
					}
				}.start();
			}
		}
		return cacheDra;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * 从 imageUrl 加载图片.
	 * 
	 * @param url
	 * @return the drawable
	 */
	private static SoftReference<Drawable> loadImageFromUrl(String url) {
		// Returns null only when getDataFromUrl gives null. Otherwise the decoded bytes are
		// wrapped in a BitmapDrawable.
		byte[] bitData = getDataFromUrl(url);
		if (bitData == null) {
			return null;
		} else {
			Drawable drawable = new BitmapDrawable(BitmapFactory
					.decodeByteArray(bitData, 0, bitData.length));
			SoftReference<Drawable> softReference = new SoftReference<Drawable>(
					drawable);
			return softReference;
		}
	}

	/**
	 * 从url中获取byteData并且返回
	 * 
	 * @param url
	 * @return the byte[]
	 */
	private static byte[] getDataFromUrl(String url) {
		URL mUrl;
		byte[] buffer = null;
		ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
		try {
			mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			// Reads time out after 10 seconds. A timeout throws, which the catch below turns into
			// a null result.
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			InputStream inputStream = conn.getInputStream();
			// Any status other than 200, or any exception along the way, gives null. The variable
			// buffer first serves as the 512-byte read buffer and then holds the whole body.
			if (conn.getResponseCode() == 200) {
				buffer = new byte[512];
				int len = 0;
				while ((len = inputStream.read(buffer)) > 0) {
					outPutStream.write(buffer, 0, len);
				}
				inputStream.close();
				buffer = outPutStream.toByteArray();
				outPutStream.close();
			} else {
				buffer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	private static void saveImageToSD(Bitmap bitmap, String file_path,
			String file_name) {
		// Missing directories are created first. If the directory is not writable, nothing is
		// saved.
		File dirs = new File(file_path);
		if (!dirs.exists())
			dirs.mkdirs();
		if (dirs.canWrite()) {
			// 文件路径
			File file = new File(file_path + file_name);
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				if (bitmap != null) {
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The file stream is closed in finally because the buffered stream is closed only
				// when a bitmap was written.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	// 提取SD卡中Image
	private static Bitmap loadBitmapFromSdcard(String imgUrl) {
		// Takes a full file path, not a URL. A null or empty path, a missing file or a decode
		// error each give null.
		Bitmap bmap = null;
		if (imgUrl != null && !"".equals(imgUrl)) {
			File file = new File(imgUrl);
			if (file.exists()) {
				try {
					InputStream inStream = new FileInputStream(file);
					bmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					bmap = null;
				}
			}
		}
		return bmap;
	}

	private static String getFileName(String imgUrl) {
		// Keeps the text after the last slash and removes every "?". For example,
		// "img/pic.png?v=2" becomes "pic.pngv=2". A string with no slash is kept whole, because
		// lastIndexOf returns -1 and -1 + 1 is 0.
		String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1)
				.replace("?", "");
		return fileName;
	}
}
