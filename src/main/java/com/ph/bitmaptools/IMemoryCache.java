/*
 * A contract for a bitmap cache keyed by string: get, put, remove one entry, or evict all.
 */
package com.ph.bitmaptools;

import android.graphics.Bitmap;

public interface IMemoryCache {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    void remove(String key);

    void evictAll();
}
