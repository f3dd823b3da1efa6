/*
 * Holder for a session's parts: each instance creates its own lock and queue, a callback bound to
 * this state and a fixed retry limit of 4. It also has assignable slots for clock, renderer,
 * decoder, two buffers, surface, three sinks, dispatcher and track info.
 */
package unnamed;

import java.util.List;

public final class SessionState {
    public final SessionLock lock = new SessionLock();
    public final SessionQueue queue = new SessionQueue(1);
    public final SessionCallback handler;
    public final int maxRetries;
    public List listeners;
    public SessionClock clock;
    public SessionRenderer renderer;
    public SessionDecoder decoder;
    public SessionBuffer primaryBuffer;
    public SessionBuffer secondaryBuffer;
    public SessionSurface surface;
    public SessionSink videoSink;
    public SessionSink audioSink;
    public SessionSink outputSink;
    public EventDispatcher eventDispatcher;
    public TrackInfo trackInfo;

    public SessionState() {
        maxRetries = 4;
        handler = new SessionCallback(this, 18);
    }
}
