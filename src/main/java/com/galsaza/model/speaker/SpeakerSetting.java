package com.galsaza.model.speaker;

/** The speaker kind chosen during setup. */
public class SpeakerSetting {
    public String name;
    public int index;
    public boolean selected;
    public int imageResId;
}
