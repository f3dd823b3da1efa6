/*
 * Reports whether a call without data succeeded; the private constructor leaves success and
 * failure as the only ways to build one.
 */
package se.synenia.domain.model.net

/** The outcome of a call that gives no data: success, or the error. */
class ApiEmptyResponse private constructor(val error: Throwable?) {
    fun indicatesSuccess() = error == null

    companion object {
        @JvmStatic
        fun success() = ApiEmptyResponse(null)

        @JvmStatic
        fun failure(error: Throwable) = ApiEmptyResponse(error)
    }
}
