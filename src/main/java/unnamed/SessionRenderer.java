package unnamed;

/**
 * What renders a session's media.
 */
public interface SessionRenderer {
}
