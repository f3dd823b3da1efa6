package se.synenia.domain.model

/** Why a content API call failed (unnamed.ErrorTranslator makes these). */
sealed class HttpError(message: String?, cause: Throwable?) : Exception(message, cause) {
    /** The server refused the user's token (HTTP 401). */
    class InvalidAuthTokenError(cause: Throwable?) : HttpError("invalid user token", cause)

    /** The server could not be reached, or the connection broke. */
    class ServerUnreachableError(cause: Throwable?) : HttpError("server unreachable", cause)

    /** Any other HTTP error status, such as 403 for a refused sign-in or access check. */
    class ServerError(val code: Int, cause: Throwable?) : HttpError("HTTP $code", cause)

    /** The server answered with no body or with one that could not be read. */
    class InvalidResponseError(cause: Throwable?) : HttpError("invalid response", cause)
}
