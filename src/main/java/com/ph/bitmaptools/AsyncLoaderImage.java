/*
 * Loads a bitmap for a URL and passes it to a callback. It looks first in a soft-reference memory
 * cache, then for a file on the SD card, and last downloads it on a five-thread pool. Memory and
 * SD hits call back at once on the caller's thread. A download calls back through a Handler on the
 * thread that built this loader, after the bitmap is cached and, if the card is mounted, saved to
 * it.
 */
package com.ph.bitmaptools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ph.R;
import com.yek.android.tools.SDCardHelper;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 線程池【减少资源开销】
 */
public class AsyncLoaderImage {
    /**
     * This Handler is bound to the Looper of the thread that constructs the loader, so that thread
     * must have a Looper. Download results are delivered on that thread.
     */
    Handler handler = new Handler();
    /**
     * The map is synchronized because pool threads add entries while the caller's thread reads
     * them. Soft references let the system reclaim the bitmaps when memory runs low.
     */
    private Map<String, SoftReference<Bitmap>> imageCache
            = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * At most five downloads run at once, and later requests wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    //利用回调接口(触发机制原理)来解决回不来数据返回问题
    public void loaderImage(final Context context, final String imageUrl, final ImageCallBack imageCK) {
        //放到缓存中读取
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> sr = imageCache.get(imageUrl);
            // If the bitmap was reclaimed, its key stays in the map and the lookup falls through
            // to the SD card and the network.
            if (null != sr.get()) {
                imageCK.retuanBitmap(sr.get());
                return;
            }
        }

        //进入SD卡中找寻
        Bitmap bitmp = Utils.loadSDImage(Utils.getFileNameFromURL(imageUrl), Utils.getSDCardPath());
        if (null != bitmp) {
            imageCK.retuanBitmap(bitmp);
        } else {
            executorService.submit(new Runnable() {
                public void run() {
                    Bitmap loaded;
                    boolean downloaded = false;
                    try {
                        loaded = Utils.getBitmapFromUrl(imageUrl);
                        downloaded = true;
                    } catch (Exception e) {
                        // If the download fails, the launcher icon is shown instead. It is not
                        // cached or saved under this URL's file name.
                        loaded = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                    }
                    final Bitmap result = loaded;
                    // 存入缓存
                    if (downloaded) {
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(result));
                    }

                    // 存入SD卡
                    if (downloaded && SDCardHelper.getInstance().sdCardMounted()) {
                        Utils.saveImageToSD(result, Utils.getSDCardPath(), Utils.getFileNameFromURL(imageUrl));
                    }

                    // 显示
                    handler.post(new Runnable() {
                        public void run() {
                            imageCK.retuanBitmap(result);
                        }
                    });
                }
            });
        }
    }

    //回调接口
    public interface ImageCallBack {
        public void retuanBitmap(Bitmap bitmap);
    }
}
