/*
 * Delivers events synchronously: post calls each listener registered for the given id on the
 * caller's thread, in registration order. Copy-on-write lists let a listener register or
 * unregister while a post is iterating.
 */
package qrom.component.push.base.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The push component's own event bus: a posted event goes, on the posting thread, to each listener registered for its id. */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<EventConstans$ID, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(EventConstans$ID[] ids, EventListener listener) {
        for (EventConstans$ID id : ids) {
            // putIfAbsent creates each id's list once, even when two threads register the same new
            // id.
            listeners.putIfAbsent(id, new CopyOnWriteArrayList<EventListener>());
            if (!listeners.get(id).contains(listener))
                listeners.get(id).add(listener);
        }
    }

    public void unregister(EventConstans$ID[] ids, EventListener listener) {
        for (EventConstans$ID id : ids)
            if (listeners.containsKey(id))
                listeners.get(id).remove(listener);
    }

    public void post(EventConstans$ID id, Event event) {
        // Dispatch goes by the id argument, not event.id; an id nobody registered is ignored.
        if (listeners.containsKey(id))
            for (EventListener listener : listeners.get(id))
                listener.onNotify(event);
    }
}
