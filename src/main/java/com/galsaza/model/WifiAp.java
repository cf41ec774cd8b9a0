package com.galsaza.model;

/** One access point of a speaker's Wi-Fi scan list. */
public class WifiAp {

    public String ssid;
    public String bssid;
    public String auth;
    public String encry;
    public int channel;
    public int rssi;
    public int extch;
}
