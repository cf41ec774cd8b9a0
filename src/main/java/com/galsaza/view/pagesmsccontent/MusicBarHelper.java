package com.galsaza.view.pagesmsccontent;

/** Whether the main screen shows its music bar; the pages that cover the screen turn it off. */
public class MusicBarHelper {
    public static boolean visible = true;

    public static void setVisible(boolean show) {
        visible = show;
    }
}
