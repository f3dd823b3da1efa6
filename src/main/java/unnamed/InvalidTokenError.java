/*
 * Single shared 401 error with no cause; the private constructor keeps INSTANCE the only instance,
 * and ErrorMapper matches it by type.
 */
package unnamed;

import java.net.HttpURLConnection;

/** The server refused the user's token. */
public final class InvalidTokenError extends ApiError {

    public static final InvalidTokenError INSTANCE = new InvalidTokenError();

    private InvalidTokenError() {
        super(HttpURLConnection.HTTP_UNAUTHORIZED, "invalid user token", null);
    }
}
