/*
 * An event with no data: post() puts a new one on the default EventBus, where any registered
 * handler for this type can react to the connection coming back.
 */
package se.synenia.media.reader.event.net;

import se.synenia.media.reader.thread.EventBus;

/**
 * Posted when the connection is up again.
 */
public class InternetRestoredEvent {

    public static void post() {
        EventBus.getDefault().post(new InternetRestoredEvent());
    }
}
