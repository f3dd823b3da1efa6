/*
 * A static entry point that forwards jobs to the repository's postRequest, plus the callback type
 * through which jobs such as ShareSpreadJob report an address.
 */
package se.synenia.media.reader.net.apiRequestHandle;

import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Runs the app's API jobs on the repository's request queue.
 */
public final class ApiRequestHandler {

    /** Told the address a job fetched. */
    public interface Callback {
        void onUrl(String url);
    }

    private ApiRequestHandler() {
    }

    public static void postRequest(Runnable job) {
        RepositoryFactory.INSTANCE.obtainRepo().postRequest(job);
    }
}
