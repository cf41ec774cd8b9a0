/*
 * Wraps Glide loads into ImageViews: one plain load, and one that imitates a blur by scaling the
 * bitmap down and then back up with filtering.
 */
package com.galsaza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Loads pictures from the web into views. */
public class ImageLoaderUtils {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Shows the picture blurred: shrunk to an eighth and stretched back. */
    public static void loadBlurImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).asBitmap().transform(new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                // Each side stays at least 1 pixel, so images narrower than 8 pixels still scale;
                // e.g. 100x40 shrinks to 12x5.
                Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / 8), Math.max(1, toTransform.getHeight() / 8), true);
                return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
            }

            @Override
            public String getId() {
                // Glide uses this id in its cache key, so the blurred result is cached apart from
                // the plain one.
                return "blur";
            }
        }).into(view);
    }
}
