/*
 * Contract for one load's lifecycle: begin, pause and clear drive it, and the queries report its
 * state.
 */
package unnamed;

/** An image load that can be started, paused and cleared, as RequestPair coordinates them. */
public interface Request {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    /** True once this request (or, for a pair, either child) has its resource. */
    boolean isAnyRequestComplete();

    boolean isEquivalentTo(Request other);
}
