/*
 * Process-wide LRU map from asset path to decoded thumbnail, sized in bytes. A miss in
 * getThumbnail starts the caller's load task, which decodes on a background thread and calls put,
 * so a later bind of the same path is a hit.
 */
package com.mivorio.dev649829.app720886;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Keeps the decoded thumbnails, up to an eighth of the memory the app may use, by asset path. */
public class ThumbnailCache {

    private static ThumbnailCache instance;

    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Measured in bytes to match the budget; least recently used entries are
                    // dropped once the total passes it.
                    return drawable.getBitmap().getByteCount();
                }
            };

    /**
     * synchronized because the background load task also asks for the instance.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    /** The cached thumbnail, or null after starting the task that loads it. */
    public BitmapDrawable getThumbnail(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask can execute only once, so each miss needs a fresh task; two misses on
            // the same path start two loads.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        // Called from the background thread; LruCache synchronizes its own operations.
        cache.put(path, drawable);
    }
}
