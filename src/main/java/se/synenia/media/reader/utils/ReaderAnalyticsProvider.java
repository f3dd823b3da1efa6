/*
 * Implements the Analytics callbacks by logging each as a named event through Logger; the failed
 * purchase check also logs the server's code.
 */
package se.synenia.media.reader.utils;

import unnamed.Analytics;
import unnamed.Logger;

/** The repository's analytics events, written to the app's log. */
public final class ReaderAnalyticsProvider implements Analytics {

    @Override
    public void apiTokenInvalid() {
        Logger.log("api_token_invalid");
    }

    @Override
    public void purchaseValidationFailed(int serverCode) {
        Logger.log("purchase_validation_failed", serverCode);
    }
}
