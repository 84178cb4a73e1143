package com.mivorio.dev230101.app313857;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide (so GlideConfiguration's options apply) and keeps the loaded
 * drawables for later calls.
 */
public final class BitmapLoader {

    private static BitmapLoader instance;

    private final Context context;
    /**
     * Sized by entry count, since sizeOf is not overridden: at most 32 drawables, and the least
     * recently used goes first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);

    private BitmapLoader(Context context) {
        this.context = context;
    }

    public static synchronized BitmapLoader getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton holds on to no screen; the contexts of
            // later calls are ignored.
            instance = new BitmapLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is already loaded; otherwise returns null and hands it
     * to the callback on the main thread once Glide has decoded it.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // A miss starts a new load on every call, even while one for the same path is pending;
            // the callback must then be non-null, as onResourceReady calls it.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                            // Cached before the callback runs, so a lookup made from inside the
                            // callback already hits.
                            cache.put(assetPath, loaded);
                            callback.onImageLoaded(loaded);
                        }
                    });
        }
        return drawable;
    }
}
