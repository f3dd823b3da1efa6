package se.synenia.media.reader.api.rest.response

/** The answer of a call that returns nothing but success. */
object EmptyResponse
