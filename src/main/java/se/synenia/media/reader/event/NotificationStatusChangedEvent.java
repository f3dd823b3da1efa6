/*
 * Carries two immutable flags, enabled and changed, fixed at construction and read directly as
 * public fields.
 */
package se.synenia.media.reader.event;

/**
 * Posted when push notifications were turned on or off.
 */
public class NotificationStatusChangedEvent {

    public final boolean enabled;
    public final boolean changed;

    public NotificationStatusChangedEvent(boolean enabled, boolean changed) {
        this.enabled = enabled;
        this.changed = changed;
    }
}
