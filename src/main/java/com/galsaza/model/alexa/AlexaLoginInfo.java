package com.galsaza.model.alexa;

/** A speaker's Alexa sign-in: its state ("login" or "not login") and the Amazon code and tokens. */
public class AlexaLoginInfo {
    /** The sign-in state; msg and status hold the same text. */
    public String msg, status;
    public String authCode;
    public String accessToken, refreshToken;
    /** "access_token" once the tokens came from Amazon. */
    public String tokenType;
}
