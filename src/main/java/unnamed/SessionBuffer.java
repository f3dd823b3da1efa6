package unnamed;

/**
 * A buffer of a session's media data.
 */
public interface SessionBuffer {
}
