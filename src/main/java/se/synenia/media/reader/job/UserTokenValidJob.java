/*
 * A Runnable around the repository's userTokenValid call, so the check can be queued like the
 * other jobs.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Asks the content server whether the user's token is still valid.
 */
public class UserTokenValidJob implements Runnable {

    @Override
    public void run() {
        RepositoryFactory.INSTANCE.obtainRepo().userTokenValid();
    }
}
