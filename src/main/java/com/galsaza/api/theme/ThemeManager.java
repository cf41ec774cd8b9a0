package com.galsaza.api.theme;

/** The app's theme; observers of a page are told of a theme change by a ThemeEvent. */
public class ThemeManager {

    public static class ThemeEvent implements com.galsaza.action.events.EventNotifier.ThemeEvent {
    }
}
