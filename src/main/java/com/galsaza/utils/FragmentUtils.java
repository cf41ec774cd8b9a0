package com.galsaza.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.FragmentStackManager;

/** Tidies up after a page of the activity is destroyed. */
public class FragmentUtils {

    public static void release(Activity activity) {
        if (activity instanceof FragmentActivity)
            FragmentStackManager.release((FragmentActivity) activity);
    }
}
