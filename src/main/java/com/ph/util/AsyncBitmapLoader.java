/*
 * Loads bitmaps for ImageViews from three places in turn: soft references in memory, files under
 * CachePath.CACHEPATH_IMG, then a download on one of four pool threads. A download is written to
 * its file, decoded with BitmapUtil.createImageThumbnail and cached in memory. The result is then
 * handed back on the handler's thread. Callers tag each view with its URL, and an image lands only
 * on a view whose tag still matches, so a reused view does not show another row's image.
 */
package com.ph.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader {

	private Map<String, SoftReference<Bitmap>> bmmap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	/**
	 * Bound to the looper of the thread that constructs the loader, so results are delivered on
	 * that thread. Construct the loader on the main thread if results touch views.
	 */
	final Handler handler = new Handler();

	public boolean get(String url,ImageView iv){
		// True only when the view is tagged with this URL, compared ignoring case, and its bitmap
		// is still held in memory.
		return ((String) iv.getTag()).equalsIgnoreCase(url) && bmmap.containsKey(url) && bmmap.get(url).get()!= null;
	}
	
	public void loadImg(final String url,final ImageView iv){
		Bitmap cacheImg = asyncLodaBitmap(url, new ImageCallback() {
			@Override
			public Bitmap returnimageloaded(Bitmap drawable) {
				return drawable;
			}
			@Override
			public void imageLoaded(Bitmap drawable) {
				if(((String) iv.getTag()).equalsIgnoreCase(url))
					iv.setImageBitmap(drawable);
			}
		});
		if(cacheImg != null && ((String) iv.getTag()).equalsIgnoreCase(url)){
			iv.setImageBitmap(cacheImg);
		}
	}
	
	private Bitmap asyncLodaBitmap(final String url, final ImageCallback callback) {
		Bitmap bmp = null;
		// The file name keeps its leading slash: img/a.png gives /a.png.
		String fileName = url.substring(url.lastIndexOf("/"));
		final File file = new File(CachePath.CACHEPATH_IMG + "/" + fileName);
		if (bmmap.containsKey(url) && bmmap.get(url).get() != null) {
			bmp = bmmap.get(url).get();
		} else if (file.exists() && file.length() > 0) {
			// A disk hit is decoded on the caller's thread and returned at once; only a download
			// goes through the callback.
			bmp = BitmapUtil.createImageThumbnail(file.getAbsolutePath(),48400);
			bmmap.put(url, new SoftReference<Bitmap>(bmp));
		} else {
			executorService.submit(new Runnable() {
				public void run() {
					try {
						URL realUrl = new URL(url);
						InputStream is = realUrl.openStream();
						FileUtil.saveStreamAsFile(is, file);
						
						final Bitmap bmp = BitmapUtil.createImageThumbnail(file.getAbsolutePath(),48400);
						if (null != bmp) {
							bmmap.put(url, new SoftReference<Bitmap>(bmp));
							handler.post(new Runnable() {
								public void run() {
									callback.imageLoaded(bmp);
									callback.returnimageloaded(bmp);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return bmp;
	}

	private interface ImageCallback {
		void imageLoaded(Bitmap drawable);

		Bitmap returnimageloaded(Bitmap drawable);
	}
}
