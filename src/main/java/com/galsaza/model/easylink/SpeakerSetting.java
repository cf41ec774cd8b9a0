package com.galsaza.model.easylink;

import android.graphics.drawable.Drawable;

/** The device mode chosen during setup (a row of the device-mode page). */
public class SpeakerSetting {
    public Drawable icon;
    public String title;
    public int color;
    public int mode;
}
