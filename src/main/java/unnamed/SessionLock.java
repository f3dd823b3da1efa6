package unnamed;

/**
 * The lock that a session's state changes hold.
 */
public final class SessionLock {
}
