package com.galsaza.view.pagesmsccontent.dueros.model;

/** The speaker's voice-assistant sign-in: "login" or "not login", under both names. */
public class AlexaLoginResult {
    public String msg, status;
}
