package com.galsaza.model.session;

import java.util.Observable;

/** The app's session; its observers hear when a finished setup clears it. */
public class AppSessionManager extends Observable {
    private static final AppSessionManager instance = new AppSessionManager();

    public static AppSessionManager getInstance() {
        return instance;
    }

    public void clearSession() {
        setChanged();
        notifyObservers();
    }

    public void reset() {
        clearSession();
    }
}
