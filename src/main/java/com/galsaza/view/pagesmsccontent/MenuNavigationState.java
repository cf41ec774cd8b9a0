package com.galsaza.view.pagesmsccontent;

/** What the slide menu opened last: a sub page, or a voice assistant's page. */
public class MenuNavigationState {
    public static boolean subPageOpen, voicePageOpen;

    public static void setSubPageOpen(boolean open) {
        subPageOpen = open;
    }

    public static void setVoicePageOpen(boolean open) {
        voicePageOpen = open;
    }
}
