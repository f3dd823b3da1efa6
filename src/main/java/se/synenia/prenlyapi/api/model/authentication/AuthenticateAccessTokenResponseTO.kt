package se.synenia.prenlyapi.api.model.authentication

/** The user's token after a sign-in, with its refresh token and expiry (epoch seconds). */
class AuthenticateAccessTokenResponseTO(val accessToken: String, val refreshToken: String? = null, val expiresAt: Long = 0)
