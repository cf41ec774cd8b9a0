package qrom.component.push.base.events;

/** One event of the push component's bus: what happened, and what goes with it (may be null). */
public class Event {
    public EventConstans$ID id;
    public Object data;

    public Event(EventConstans$ID id, Object data) {
        this.id = id;
        this.data = data;
    }
}
