package com.galsaza.model.menu;

import java.util.Observable;

/** Tells the pages that observe it of changes to the speaker's music sources and modes. */
public class PlayModeManager extends Observable {
    private static final PlayModeManager instance = new PlayModeManager();

    public static PlayModeManager getInstance() {
        return instance;
    }
}
