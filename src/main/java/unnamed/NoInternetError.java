/*
 * Uses code 0 because there is no HTTP status; ErrorMapper passes on only the cause.
 */
package unnamed;

/** The server could not be reached; the cause tells why. */
public final class NoInternetError extends ApiError {

    public NoInternetError(Throwable cause) {
        super(0, "server unreachable", cause);
    }
}
