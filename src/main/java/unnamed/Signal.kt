package unnamed

/**
 * The single "done, no value" item of a stream or a call (Java reads it as Signal.INSTANCE).
 */
object Signal
