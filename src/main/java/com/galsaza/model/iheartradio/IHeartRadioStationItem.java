package com.galsaza.model.iheartradio;

/** A station listed under a category of the iHeartRadio list. */
public class IHeartRadioStationItem extends IHeartRadioStation {
}
