/*
 * Decodes a drawable resource using the smallest power-of-two sample size that fits it within the
 * screen's pixel size. The result is wrapped in a WeakReference, so the caller must hold a strong
 * reference while using it.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.galsaza.app.WAApplication;

import java.lang.ref.WeakReference;

/**
 * 加载动画bitmap
 */

public class AmazonAlexaBitmapUtil {

    public static WeakReference<Bitmap> getBitmap(Resources resources , int resId ){
        // 获取屏幕分辨率和资源的分辨率
        DisplayMetrics metrics = WAApplication.instance.getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixel memory is allocated.
        BitmapFactory.decodeResource(resources, resId, opts);
        int resWidth = opts.outWidth;
        int resHeight = opts.outHeight;
        // Example: a 4000x3000 image on a 1080x1920 screen is too big at 1 and at 2 (2000 > 1080)
        // and fits at 4 (1000x750), so inSampleSize becomes 4.
        int min = 1;

        // 设置采样率
        while (resHeight / min > screenHeight || resWidth / min > screenWidth)
            min *= 2;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = min;
        // ARGB_8888 keeps colour and alpha, four bytes per pixel.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return new WeakReference<Bitmap>(BitmapFactory.decodeResource(resources, resId, opts));
    }

}
