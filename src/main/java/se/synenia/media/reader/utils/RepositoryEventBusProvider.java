/*
 * Implements the EventBus callback for a lost connection by logging a named event through Logger.
 */
package se.synenia.media.reader.utils;

import unnamed.EventBus;
import unnamed.Logger;

/** The repository's app-wide events, written to the app's log. */
public final class RepositoryEventBusProvider implements EventBus {

    @Override
    public void postNoInternetConnection() {
        Logger.log("no_internet_connection");
    }
}
