package com.galsaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.skin.StringResources;

/** Texts with pictures in them, for the empty Favourites page, and colours for font tags. */
public class ColorUtils {

    /** How a song becomes a favourite. */
    public static String getTipTwoHtml() {
        return StringResources.getString("favorite_tip_add") + " <img src=\"sourcemanage_favourite_001_an\"/>";
    }

    /** How the favourites are played. */
    public static String getTipThreeHtml() {
        return StringResources.getString("favorite_tip_play");
    }

    /** Finds the picture of an img tag among the drawables, by name. */
    public static Html.ImageGetter getImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = StringResources.getDrawable(context, 0, source);
                if (d != null)
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }

    /** A colour as "#RRGGBB", for a font tag. */
    public static String toHexString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static String toHex(int color) {
        return toHexString(color);
    }

    public static String toColorString(int color) {
        return toHexString(color);
    }

    public static String toHexColor(int color) {
        return toHexString(color);
    }
}
