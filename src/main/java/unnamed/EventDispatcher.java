package unnamed;

/**
 * What hands a session's events to its listeners.
 */
public interface EventDispatcher {
}
