/*
 * Memory cache of bitmaps for Volley's ImageLoader. Each entry is weighed by its byte count, so
 * the least recently used bitmaps are evicted once the total passes the budget.
 */
package com.htc.uefa.api.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        super(defaultCacheSize());
    }

    private static int defaultCacheSize() {
        // The budget is a quarter of the maximum heap in bytes. For example, a 256 MB heap gives a
        // 64 MB cache.
        return (int) (Runtime.getRuntime().maxMemory()) / 4;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return getBitmapSize(key, bitmap);
    }

    protected int getBitmapSize(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

}
