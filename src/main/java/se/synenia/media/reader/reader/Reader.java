/*
 * A holder for the end-of-text listener type and a static handler that only logs.
 */
package se.synenia.media.reader.reader;

import unnamed.Logger;

/** Goes through a text to its end. */
public final class Reader {

    private Reader() {
    }

    /** Told when the reading reaches the end of the text. */
    public interface EndOfTextListener {
        void onEndOfText();
    }

    public static void handleEndOfText() {
        Logger.debug();
    }
}
