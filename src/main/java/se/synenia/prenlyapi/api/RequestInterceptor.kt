/*
 * Supplies a starting Observable, of a type the caller chooses, for request streams.
 */
package se.synenia.prenlyapi.api

import io.reactivex.rxjava3.core.Observable

interface RequestInterceptor {

    fun <T> initializeRequestStream(): Observable<T>
}
