package com.galsaza.action.events;

/** The device popup's name for the theme notifier; ThemeManager.ThemeEvent is this ThemeEvent. */
public class EventNotifier {
    public interface ThemeEvent {
    }
}
