package com.galsaza.utils;

import android.view.View;

import com.galsaza.app.WAApplication;

/** Sizes in dp for the setup pages. */
public class DimensionUtils {

    public static int scale(int dp) {
        return DensityUtils.dpToPx(dp);
    }

    /** The layouts already keep the bottom button at the page's foot. */
    public static void adjustBottomButton(View root, View button) {
    }
}
