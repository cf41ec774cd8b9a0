package com.galsaza.model.playmode;

/** The input mode the speaker plays from, as the menu's mode codes (1 line-in, 2 bluetooth, 3 USB, ...). */
public class PlayModeInfo {
    public static final int UNKNOWN = 0;
    private final int currentMode;

    public PlayModeInfo(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getUnknownMode() {
        return UNKNOWN;
    }
}
