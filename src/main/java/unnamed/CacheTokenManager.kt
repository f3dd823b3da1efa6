/*
 * Serves the context token from storage when one is held. Otherwise it takes the first token the
 * fetch emits and stores it before passing it on.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider

/**
 * Holds the context token that the context-token-aware API wants on its requests: the stored one,
 * else one fetched from the plain API and stored.
 */
class CacheTokenManager(private val storage: ContextTokenStorageProvider,
                        private val fetchToken: () -> Observable<String>) {

    val cacheToken: String? get() = storage.contextToken

    /** Emits once, when a token is there. */
    fun requestCacheTokenStream(): Observable<String> = Observable.defer {
        // defer reads storage at subscription, not when the stream is built; a fetch that
        // completes without a token stores nothing.
        storage.contextToken?.let { Observable.just(it) }
            ?: fetchToken().take(1).doOnNext { storage.contextToken = it }
    }

    fun clearCacheTokenInfo() {
        // Clearing makes the next request fetch a new token.
        storage.contextToken = null
    }
}
