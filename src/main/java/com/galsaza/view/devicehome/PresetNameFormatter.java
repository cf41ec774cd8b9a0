package com.galsaza.view.devicehome;

/** The preset list's name for NameDecoder.decode. */
public class PresetNameFormatter {
    public static String format(String name) {
        return NameDecoder.decode(name);
    }
}
