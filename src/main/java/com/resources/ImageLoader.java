/*
 * Looks up the app's drawables by resource name, giving 0 or null instead of failing when a name
 * has no drawable.
 */
package com.resources;

import android.graphics.drawable.Drawable;

import com.galsaza.app.WAApplication;

/** Finds the app's drawables by name (the setup pages' speaker pictures). */
public class ImageLoader {

    public static int getDrawableId(String name) {
        // Without a name or an app context there is nothing to look up, so 0 is returned, the
        // value getIdentifier also gives for an unknown name.
        if (name == null || WAApplication.context == null) return 0;
        return WAApplication.context.getResources().getIdentifier(name, "drawable", WAApplication.context.getPackageName());
    }

    public static Drawable getImage(String name) {
        int id = getDrawableId(name);
        // An unknown name gives null rather than a resource lookup with id 0.
        return id == 0 ? null : WAApplication.context.getResources().getDrawable(id);
    }
}
