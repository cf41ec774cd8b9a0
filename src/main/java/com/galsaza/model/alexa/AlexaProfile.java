package com.galsaza.model.alexa;

/** The Alexa profile a speaker reports: its product registration and its own Alexa account keys. */
public class AlexaProfile extends AlexaProfileInfo {
    public String userId, refreshToken, accessToken;
}
