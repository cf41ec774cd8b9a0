package com.galsaza.model.alexa;

/** A language Alexa speaks on the speaker: its locale code and the name shown for it. */
public class AlexaLanguage {
    private static final String[][] NAMES = {
            {"en-US", "English (United States)"}, {"en-GB", "English (United Kingdom)"},
            {"de-DE", "Deutsch"}, {"ja-JP", "日本語"}, {"fr-FR", "Français"}};

    public String code;
    /** The name, in the confirmation message. */
    public String name;
    /** The list row text. */
    public String label;

    public AlexaLanguage(String code) {
        this.code = code;
        String shown = getDisplayName(code);
        name = label = shown == null ? code : shown;
    }

    /** The name of a locale code, or null for a code it does not know. */
    public static String getDisplayName(String code) {
        for (String[] language : NAMES)
            if (language[0].equals(code))
                return language[1];
        return null;
    }
}
