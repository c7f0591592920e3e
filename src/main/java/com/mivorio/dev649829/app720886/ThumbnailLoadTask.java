/*
 * AsyncTask that opens an asset, decodes it into a drawable and stores it in ThumbnailCache on a
 * background thread, then sets it on the ImageView on the main thread. The view's tag acts as a
 * ticket: the result is shown only if the tag still equals the path, and clearing the tag marks
 * the load done.
 */
package com.mivorio.dev649829.app720886;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from the assets off the main thread and caches it. It is shown only while the
 * view's tag still holds the path, as a recycled view may have moved on to another photo.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String path;
    private final Context context;

    public ThumbnailLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
        // The application context keeps the task from holding on to the activity.
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream in = context.getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            // Cached before returning, so the work is kept even when the view has moved on.
            ThumbnailCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // An unreadable asset leaves the view and the cache unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view bound to another photo holds another tag, so this result is dropped,
        // though it stays cached.
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A null tag tells the binder that no load is pending for this view.
            view.setTag(null);
        }
    }
}
