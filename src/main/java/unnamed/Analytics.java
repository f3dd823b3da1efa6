/*
 * Two events for the repository to report: an invalid API token, and a failed purchase validation
 * carrying the server's code.
 */
package unnamed;

/** The repository's analytics events (ReaderAnalyticsProvider). */
public interface Analytics {

    void apiTokenInvalid();

    void purchaseValidationFailed(int serverCode);
}
