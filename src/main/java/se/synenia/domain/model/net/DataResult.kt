/*
 * Wraps a call's data or its error. Success is judged by the error alone, so a success may still
 * carry null data.
 */
package se.synenia.domain.model.net

/** The outcome of a call that gives data: the data, or the error. */
class DataResult<T> private constructor(val data: T?, val error: Throwable?) {
    fun indicatesSuccess() = error == null

    companion object {
        @JvmStatic
        fun <T> success(data: T): DataResult<T> = DataResult(data, null)

        @JvmStatic
        fun <T> failure(error: Throwable): DataResult<T> = DataResult(null, error)
    }
}
