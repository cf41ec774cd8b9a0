package com.galsaza.view.pagesmsccontent;

/** Whether the main screen may be swiped sideways; off while a push-to-talk button is held. */
public class RUDY_ViewPagerCompat {
    public static boolean bScrollLeftRight = true;
}
