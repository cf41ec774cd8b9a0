package com.galsaza.model.alexa;

/** What the Amazon sign-in page is opened with: the speaker's Alexa product registration. */
public class AlexaProfileInfo {
    public String clientId, productId, serialNumber, redirectUri;
}
