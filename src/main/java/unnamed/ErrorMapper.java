/*
 * Maps a JSON-RPC ApiError onto the HttpError subtypes by its runtime class, falling back to a
 * ServerError that keeps the ApiError's code.
 */
package unnamed;

import se.synenia.domain.model.HttpError;

/** Gives a JSON-RPC call's ApiError as the HttpError that the REST calls give. */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static Throwable toNetworkError(ApiError error) {
        if (error instanceof InvalidTokenError) {
            return new HttpError.InvalidAuthTokenError(error);
        }
        if (error instanceof NoInternetError) {
            // Wraps the underlying cause, not the NoInternetError itself.
            return new HttpError.ServerUnreachableError(error.getCause());
        }
        // Any other error keeps its code, e.g. code 500 gives ServerError(500, error).
        return new HttpError.ServerError(error.code, error);
    }
}
