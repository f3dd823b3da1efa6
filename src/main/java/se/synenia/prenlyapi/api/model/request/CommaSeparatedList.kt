/*
 * Joins each item's toString() with commas, so [1, 2, 3] is sent as "1,2,3".
 */
package se.synenia.prenlyapi.api.model.request

/** A list sent as one query value, its items joined with commas. */
class CommaSeparatedList<T>(private val items: List<T>) {
    override fun toString(): String = items.joinToString(",")
}
