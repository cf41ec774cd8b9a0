/*
 * A bus listener: onNotify receives each event posted for its registered ids.
 */
package qrom.component.push.base.events;

public interface EventListener {
    String getListerName();

    void onNotify(Event event);
}
