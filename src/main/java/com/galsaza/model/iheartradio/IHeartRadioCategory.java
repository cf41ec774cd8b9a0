package com.galsaza.model.iheartradio;

/** An iHeartRadio category; its name asks the service for its stations. */
public class IHeartRadioCategory {
    public String name;
}
