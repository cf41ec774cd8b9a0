package com.galsaza.model.iheartradio;

/** An entry of the iHeartRadio list: its name, and the address of the categories behind it. */
public class IHeartRadioListItem {
    public String name;
    public String url;
}
