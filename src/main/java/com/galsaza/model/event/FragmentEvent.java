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

    /** What the event carries, such as the slide menu's rows. */
    private Object data;

    public FragmentEvent(FragmentEventType type, Object data) {
        this(type);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
