package unnamed;

/**
 * Where a session's video is shown.
 */
public interface SessionSurface {
}
