/*
 * Turns a content API call's Throwable into an HttpError by testing its type in a fixed order, and
 * returns any error it does not recognise unchanged.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.HttpException;
import se.synenia.domain.model.HttpError;

/** Turns a failed content API call's error into the app's HttpError. */
public final class ErrorTranslator {

    private ErrorTranslator() {
    }

    public static Throwable translate(Throwable error) {
        // Errors that are already HttpErrors come back as they are, so translating the same error
        // twice gives the same result.
        if (error instanceof HttpError) {
            return error;
        }
        if (error instanceof HttpException) {
            int code = ((HttpException) error).code();
            // Only 401 means a refused token; any other status, e.g. 404, becomes ServerError(404,
            // error).
            return code == HttpURLConnection.HTTP_UNAUTHORIZED ? new HttpError.InvalidAuthTokenError(error) : new HttpError.ServerError(code, error);
        }
        // An empty body reaches RxJava as a null item; an unreadable one as a Jackson error.
        if (error instanceof JsonProcessingException || error instanceof NullPointerException) {
            return new HttpError.InvalidResponseError(error);
        }
        // This test must stay after the Jackson check: JsonProcessingException is an IOException,
        // so a parse error would otherwise be reported as an unreachable server.
        if (error instanceof IOException) {
            return new HttpError.ServerUnreachableError(error);
        }
        return error;
    }
}
