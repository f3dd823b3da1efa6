/*
 * A Runnable that asks the repository for the custom strings; the caller decides where and when it
 * runs.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Fetches the configuration's custom strings into the repository's cache.
 */
public class FetchCustomContentJob implements Runnable {

    @Override
    public void run() {
        RepositoryFactory.INSTANCE.obtainRepo().requestCustomStrings();
    }
}
