/*
 * Process-wide image fetcher built on Volley. init creates the single instance with a started
 * disk-backed request queue and an in-memory bitmap cache. loadImage and loadImageWithListener
 * then hand each URL to Volley's ImageLoader, which looks in memory first and otherwise queues a
 * disk-cache or network fetch.
 */
package com.htc.uefa.api.image;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.RequestQueue;

import java.io.File;

public class ImageLoader {

    /**
     * This is null until init runs, and getInstance returns it unchanged, so init must come first.
     * Each further call to init replaces it with a new queue.
     */
    private static ImageLoader instance;

    private RequestQueue requestQueue;
    private com.android.volley.toolbox.ImageLoader imageLoader;

    private ImageLoader(Context ctx) {
        File cacheFile = new File(ctx.getCacheDir(), "images");
        com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(new HurlStack());
        // The disk cache sits in the app cache dir under images, capped at 64 * 1024 * 1024 =
        // 67,108,864 bytes. The queue is started right after, so requests dispatch.
        requestQueue = new RequestQueue(new DiskBasedCache(cacheFile, 64 * 1024 * 1024), network);
        requestQueue.start();
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapLruCache());
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static synchronized void init(Context ctx) {
        instance = new ImageLoader(ctx);
    }

    /**
     * A null url (an image the feed did not give) is not fetched, as Volley cannot key it: the view
     * shows the default image, and the container returned has no request to cancel.
     */
    public com.android.volley.toolbox.ImageLoader.ImageContainer loadImage(String url, ImageView view, int defResId, int errorResId) {
        if (url == null) {
            view.setImageResource(defResId);
            return imageLoader.new ImageContainer(null, null, null, null);
        }
        // Volley shows defResId while the image loads and errorResId if it fails. This must be
        // called on the main thread.
        return imageLoader.get(url,com.android.volley.toolbox.ImageLoader.getImageListener(view, defResId, errorResId));
    }

    public com.android.volley.toolbox.ImageLoader.ImageContainer loadImageWithListener(String url, com.android.volley.toolbox.ImageLoader.ImageListener listener) {
        return imageLoader.get(url, listener);
    }

}
