package unnamed;

/**
 * Where a session's output goes.
 */
public interface SessionSink {
}
