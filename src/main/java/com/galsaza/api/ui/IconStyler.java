package com.galsaza.api.ui;

import android.widget.ImageView;

import config.ThemeColors;

/** Gives a row's small icons the theme's icon colour. */
public class IconStyler {

    public static void apply(ImageView icon) {
        icon.setColorFilter(ThemeColors.iconColor);
    }
}
