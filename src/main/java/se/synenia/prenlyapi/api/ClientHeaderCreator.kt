/*
 * Supplies a fixed map of three client headers: the client id and secret joined by a pipe and
 * Base64 encoded, the device id and the app version.
 */
package se.synenia.prenlyapi.api

import android.util.Base64

import unnamed.HeaderCreator

class ClientHeaderCreator(private val deviceUuid: String,
                          clientId: String,
                          clientSecret: String,
                          private val appVersion: String) : HeaderCreator {
    /**
     * The credentials are joined once at construction, but encodeCredentials runs on every
     * headers() call.
     */
    private val credentials: String = "$clientId|$clientSecret"

    private fun encodeCredentials(): String {
        // NO_WRAP keeps the encoded value on a single line with no line breaks.
        return Base64.encodeToString(credentials.toByteArray(charset = Charsets.UTF_8), Base64.NO_WRAP)
    }

    override fun headers(): Map<String, String> = hashMapOf(HEADER_CLIENT_AUTHORIZE to encodeCredentials(),
            HEADER_CLIENT_DEVICE_ID to deviceUuid,
            HEADER_APP_VERSION to appVersion)

    companion object {
        private const val HEADER_CLIENT_AUTHORIZE = "X-Synenia-Content-Client-Authorize"
        private const val HEADER_CLIENT_DEVICE_ID = "X-Synenia-Content-Device-Id"
        private const val HEADER_APP_VERSION = "X-Prenly-App-Version"
    }
}
