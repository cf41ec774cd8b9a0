package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.galsaza.app.WAApplication;

/**
 * The app's texts and pictures looked up by name: a text key is the name of a string resource,
 * and a key with no such resource is its own text.
 */
public class StringResources {

    public static String getString(String key) {
        Context context = WAApplication.instance;
        int id = context == null || key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? (key == null ? "" : key) : context.getString(id);
    }

    public static String get(String key) {
        return getString(key);
    }

    public static String getString(Context context, int unused, String key) {
        return getString(key);
    }

    /** The drawable resource of that name, or null. */
    public static Drawable getDrawable(Context context, int unused, String name) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        return DrawableCompat.wrap(drawable).mutate();
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, pressed, normal});
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null)
            return null;
        Drawable tinted = wrapDrawable(drawable);
        DrawableCompat.setTintList(tinted, colors);
        return tinted;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable applyTint(Context context, Drawable drawable, int color) {
        return tintDrawable(context, drawable, color);
    }

    public static Bitmap tintBitmap(Context context, Drawable drawable, int color) {
        Drawable tinted = tintDrawable(context, drawable, color);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, tinted.getIntrinsicWidth()), Math.max(1, tinted.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        tinted.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        tinted.draw(new Canvas(bitmap));
        return bitmap;
    }
}
