/*
 * Wraps greenrobot's default bus, so every caller shares one bus and one set of sticky events. It
 * adds register and unregister calls that can be repeated without error.
 */
package se.synenia.media.reader.thread;

import de.greenrobot.event.EventBusException;

/**
 * The app's event bus. Subscribers get events
 * in their {@code onEventMainThread(EventType)} methods on the main thread; sticky events are
 * delivered on registration. Delegates to greenrobot's EventBus 2.
 */
public final class EventBus {

    private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers once; a subscriber without onEvent handlers is left unregistered. */
    public synchronized void register(Object subscriber) {
        // The check and the register share the lock, so two threads registering the same
        // subscriber register it once.
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            // registerSticky also delivers at once the latest sticky event of each handled type,
            // such as a posted progress update.
            bus.registerSticky(subscriber);
        } catch (EventBusException noHandlers) {
            // A subscriber without handlers has nothing to receive.
        }
    }

    /** Unregistering twice, or a subscriber never registered, does nothing. */
    public synchronized void unregister(Object subscriber) {
        // Without the check, unregistering an unknown subscriber would be left to the wrapped bus.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    public boolean removeStickyEvent(Object event) {
        return bus.removeStickyEvent(event);
    }

    /**
     * The latest sticky event of that type, as greenrobot keeps it.
     */
    public <T> T getStickyEvent(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }
}
