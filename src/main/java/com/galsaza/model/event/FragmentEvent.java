package com.galsaza.model.event;

/** What an observed page is told: a fragment was hidden, the music sources changed, ... */
public class FragmentEvent {
    private final FragmentEventType type;

    public FragmentEvent(FragmentEventType type) {
        this.type = type;
    }

    public FragmentEventType getType() {
        return type;
    }

    public FragmentEventType getEventType() {
        return getType();
    }
}
