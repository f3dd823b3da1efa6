/*
 * Immutable pair of a session state and a handler kind, both public final fields.
 */
package unnamed;

/**
 * The callback of a session; kind tells which of its handlers it stands for.
 */
public final class SessionCallback {
    public final SessionState state;
    public final int kind;

    public SessionCallback(SessionState state, int kind) {
        this.state = state;
        this.kind = kind;
    }
}
