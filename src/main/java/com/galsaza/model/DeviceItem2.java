package com.galsaza.model;

/**
 * One row of the device-info list: its type (-1 a group header, 10 the hotspot, 14/15/19/21 switches,
 * 18 the shared switch), its name and value, and the arrow it shows (0 none, 2 the upgrade badge).
 */
public class DeviceItem2 {
    public int type;
    public String name = "";
    public String value = "";
    public int arrowMode;
    /** The hotspot row's: "0" when the hotspot is visible, and its name. */
    public String hiddenFlag = "0";
    public String hotspotName = "";
}
