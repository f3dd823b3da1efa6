package se.synenia.prenlyapi.api

import unnamed.RequestStream

interface RequestInterceptor {

    /**
     * Generic per call, so one interceptor can start streams of any result type.
     */
    fun <T> initializeRequestStream(): RequestStream<T>
}
