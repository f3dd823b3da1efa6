/*
 * Bridges LiveData and Event: each emitted Event is unwrapped through getContentIfNotHandled, and
 * the handler runs only for content no earlier reader took.
 */
package se.synenia.media.reader.utils;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Observes one-off events: hands each event's content to the handler once.
 */
public class EventObserver<T> implements Observer<Event<T>> {

    private final Function1<T, ?> handler;

    public EventObserver(Function1<T, ?> handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Event<T> event) {
        // A null value, which LiveData may carry, is skipped.
        if (event != null) {
            T content = event.getContentIfNotHandled();
            if (content != null) {
                handler.invoke(content);
            }
        }
    }
}
