package com.skin;

import com.galsaza.app.WAApplication;

/** Drawable resource ids by name. */
public class ResourceIds {

    /** The id of the drawable of that name, or 0. */
    public static int getIdByName(String name) {
        return WAApplication.instance.getResources().getIdentifier(name, "drawable", WAApplication.instance.getPackageName());
    }
}
