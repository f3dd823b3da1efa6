/*
 * Supplies what the client builder reads: the URL and client credentials are read when a client is
 * built, while userToken is read on every request.
 */
package se.synenia.prenlyapi.api

/**
 * What the client is built from: the API's base URL, the client's id and secret, the device id,
 * the signed-in user's token (read per request) and the context token settings.
 */
interface RestApiConfiguration {
    val baseUrl: String
    val clientId: String
    val clientSecret: String
    val deviceUuid: String
    val userToken: String?
    val contextTokenInfo: ContextTokenInfo?
}
