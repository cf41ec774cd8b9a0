package com.galsaza.view.pagesmsccontent;

import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/** Tidies up the pages of an activity when they are all let go. */
public class FragmentStackManager {

    /** Lets go of the pictures that the pages loaded. */
    public static void release(FragmentActivity activity) {
        if (activity != null)
            Glide.get(activity).clearMemory();
    }
}
