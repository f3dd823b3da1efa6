package unnamed;

/**
 * The clock a session plays by.
 */
public interface SessionClock {
}
