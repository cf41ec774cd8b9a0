package com.galsaza.view.pagesmsccontent.dueros.view;

import com.galsaza.view.pagesmsccontent.PlainPage;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;

/**
 * The voice assistant's page for a speaker, written in its plainest form: its title and a back
 * button; it keeps the speaker and the sign-in state it is handed.
 */
public class AddDeviceContentFragment extends PlainPage {
    public AlexaReadyInfo readyInfo;
    public boolean loggedIn;

    public AddDeviceContentFragment() {
        super("DuerOS");
    }

    public void setReadyInfo(AlexaReadyInfo info) {
        readyInfo = info;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
