package com.galsaza.view.devicehome;

/**
 * Display text of a preset name. Presets are kept on the speaker under their queue's plain name
 * (PresetAlbumsHelper), so the text is the name itself.
 */
public class NameDecoder {
    public static String decode(String name) {
        return name;
    }
}
