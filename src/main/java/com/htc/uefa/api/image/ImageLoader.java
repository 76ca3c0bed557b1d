package com.htc.uefa.api.image;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.a.d;
import com.a.a.a.g;
import com.a.a.a.h;
import com.a.a.p;

import java.io.File;

/**
 * Process-wide image loader; init must run before getInstance, which otherwise returns null.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private p requestQueue;
    private h imageLoader;

    private ImageLoader(Context ctx) {
        File cacheFile = new File(ctx.getCacheDir(), "images");
        com.a.a.a.a network = new com.a.a.a.a(new g());
        // Disk cache under the app cache dir's "images" folder, capped at 64 * 1024 * 1024 =
        // 67,108,864 bytes.
        requestQueue = new p(new d(cacheFile, 64 * 1024 * 1024), network);
        requestQueue.a();
        imageLoader = new h(requestQueue, new BitmapLruCache());
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Each call replaces the previous instance, so call it once at startup.
     */
    public static synchronized void init(Context ctx) {
        instance = new ImageLoader(ctx);
    }

    public h.c loadImage(String url, ImageView view, int defResId, int errorResId) {
        return imageLoader.a(url,h.a(view, defResId, errorResId));
    }

    public h.c loadImageWithListener(String url, h.d listener) {
        return imageLoader.a(url, listener);
    }

}
