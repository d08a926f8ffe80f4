/*
 * Loads Drawables for ImageViews from a memory cache of soft references, or downloads them on one
 * of four pool threads. A finished download is decoded with Drawable.createFromStream, cached, and
 * set on the view on the handler's thread. This loader keeps no disk copy and does not check the
 * view's tag, so a reused view takes whichever image finishes last.
 */
package com.ph.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private Map<String, SoftReference<Drawable>> bmmap = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	final Handler handler = new Handler();

	
	public void loadImg(final String url,final ImageView iv){
		Drawable cacheImg = asyncLodaBitmap(url, new ImageCallback() {
			@Override
			public Drawable returnimageloaded(Drawable drawable) {
				return drawable;
			}
			@Override
			public void imageLoaded(Drawable drawable) {
				iv.setImageDrawable(drawable);
			}
		});
		// A cache hit is set straight away. On a miss the method returns null and the callback
		// sets the image later.
		if(cacheImg != null)
			iv.setImageDrawable(cacheImg);
	}
	
	private Drawable asyncLodaBitmap(final String url, final ImageCallback callback) {
		Drawable bmp = null;
		if (bmmap.containsKey(url) && bmmap.get(url).get() != null) {
			bmp = bmmap.get(url).get();
		} else {
			executorService.submit(new Runnable() {
				public void run() {
					try {
						URL realUrl = new URL(url);
						InputStream is = realUrl.openStream();
						final Drawable drawable = Drawable.createFromStream(is,"img");
						is.close();
						// A stream that does not decode is neither cached nor delivered, so the
						// view keeps its current image.
						if (null != drawable) {
							bmmap.put(url, new SoftReference<Drawable>(drawable));
							handler.post(new Runnable() {
								public void run() {
									callback.imageLoaded(drawable);
									callback.returnimageloaded(drawable);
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
		void imageLoaded(Drawable drawable);

		Drawable returnimageloaded(Drawable drawable);
	}
}
