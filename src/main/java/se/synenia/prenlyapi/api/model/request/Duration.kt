/*
 * Built only through offset(); toString() gives the bare number, so offset(7) is sent as "7".
 */
package se.synenia.prenlyapi.api.model.request

/** A period back in time for historical issues, sent as its offset in days. */
class Duration private constructor(val offset: Int) {
    override fun toString(): String = offset.toString()

    companion object {
        @JvmStatic
        fun offset(offset: Int) = Duration(offset)
    }
}
