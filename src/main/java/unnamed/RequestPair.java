/*
 * Two requests share a lock object supplied by the caller. Each has its own state, kept in
 * primaryState and thumbState, and outcomes go up to an optional parent coordinator. begin starts
 * the thumb and then the primary. Primary success notifies the parent and clears a thumb that has
 * not finished, and primary failure is forwarded the same way. isRunning, isCleared and isComplete
 * look only at the primary's state. Both requests must be set before clear, pause, begin or
 * isAnyRequestComplete is called, since these call them directly.
 */
package unnamed;

// Coordinates a primary request with a thumbnail request that is started alongside it.
public final class RequestPair implements RequestCoordinator, Request {
    public final RequestCoordinator parent;
    public volatile Request primaryRequest;
    public volatile Request thumbRequest;
    /**
     * Supplied by the caller, so this pair can share one monitor with its parent and siblings;
     * every state change here happens while holding it.
     */
    public final Object lock;
    public RequestState primaryState = RequestState.CLEARED;
    public RequestState thumbState = RequestState.CLEARED;
    /**
     * True only inside begin. A clear() reached from within thumbRequest.begin() on the same
     * thread (the monitor is reentrant) resets it, and then the primary is not started.
     */
    public boolean isBeginning;

    /**
     * Parent may be null; this pair then acts as its own root and skips every parent check.
     */
    public RequestPair(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public void clear() {
        // States are reset to CLEARED before either request is cleared, with the thumb cleared
        // first.
        synchronized (this.lock) {
            this.isBeginning = false;
            this.primaryState = RequestState.CLEARED;
            this.thumbState = RequestState.CLEARED;
            this.thumbRequest.clear();
            this.primaryRequest.clear();
        }
    }

    @Override
    public void pause() {
        synchronized (this.lock) {
            // States that are already complete keep their value; only unfinished requests are
            // marked PAUSED and paused.
            if (!this.thumbState.isComplete()) {
                this.thumbState = RequestState.PAUSED;
                this.thumbRequest.pause();
            }
            if (!this.primaryState.isComplete()) {
                this.primaryState = RequestState.PAUSED;
                this.primaryRequest.pause();
            }
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (this.lock) {
            return this.primaryState == RequestState.RUNNING;
        }
    }

    @Override
    public void begin() {
        synchronized (this.lock) {
            this.isBeginning = true;
            try {
                // The thumb starts only if the primary has not succeeded and the thumb is not
                // already running. A repeat begin after primary success skips the thumb but still
                // calls primaryRequest.begin(), because SUCCESS is not RUNNING.
                if (this.primaryState != RequestState.SUCCESS && this.thumbState != RequestState.RUNNING) {
                    this.thumbState = RequestState.RUNNING;
                    this.thumbRequest.begin();
                }
                if (this.isBeginning && this.primaryState != RequestState.RUNNING) {
                    this.primaryState = RequestState.RUNNING;
                    this.primaryRequest.begin();
                }
            } finally {
                // Reset even if a begin call throws, so the flag never outlives this call.
                this.isBeginning = false;
            }
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (this.lock) {
            return this.primaryState == RequestState.CLEARED;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (this.lock) {
            return this.primaryState == RequestState.SUCCESS;
        }
    }

    @Override
    public boolean isEquivalentTo(Request request) {
        // Not locked; the two requests are compared pairwise, and two null slots count as equal.
        if (!(request instanceof RequestPair)) {
            return false;
        }
        RequestPair requestPair = (RequestPair)request;
        if (this.primaryRequest == null ? requestPair.primaryRequest == null : this.primaryRequest.isEquivalentTo(requestPair.primaryRequest)) {
            if (this.thumbRequest == null ? requestPair.thumbRequest == null : this.thumbRequest.isEquivalentTo(requestPair.thumbRequest)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RequestCoordinator getRoot() {
        RequestCoordinator root;
        synchronized (this.lock) {
            // Recurses through parents to the topmost coordinator.
            if (this.parent != null) {
                root = this.parent.getRoot();
            } else {
                root = this;
            }
        }
        return root;
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (this.lock) {
            // The thumbnail may set its image only until the primary succeeds, and only if the
            // parent also allows it.
            return ((this.parent == null) || this.parent.canSetImage(this)) && (request.equals(this.primaryRequest) || this.primaryState != RequestState.SUCCESS);
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (this.lock) {
            // Only the primary reports status changes, and only while neither request has completed.
            return ((this.parent == null) || this.parent.canNotifyStatusChanged(this)) && request.equals(this.primaryRequest) && !isAnyRequestComplete();
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (this.lock) {
            // Only the primary reports clearing, never while paused.
            return ((this.parent == null) || this.parent.canNotifyCleared(this)) && request.equals(this.primaryRequest) && this.primaryState != RequestState.PAUSED;
        }
    }

    @Override
    public boolean isAnyRequestComplete() {
        synchronized (this.lock) {
            // True if either the thumb or the primary reports a completed request.
            return this.thumbRequest.isAnyRequestComplete() || this.primaryRequest.isAnyRequestComplete();
        }
    }

    @Override
    public void onRequestSucceeded(Request request) {
        synchronized (this.lock) {
            // Thumb success only records its state, and the parent hears only about the primary.
            // Any request that is not the thumb is treated as the primary.
            if (request.equals(this.thumbRequest)) {
                this.thumbState = RequestState.SUCCESS;
            } else {
                this.primaryState = RequestState.SUCCESS;
                if (this.parent != null) {
                    this.parent.onRequestSucceeded(this);
                }
                // Once the primary succeeds, a thumb whose state is not complete is cleared.
                if (!this.thumbState.isComplete()) {
                    this.thumbRequest.clear();
                }
            }
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (this.lock) {
            // The test is the reverse of onRequestSucceeded: any request other than the primary is
            // recorded as a thumb failure, and only primary failure reaches the parent.
            if (!request.equals(this.primaryRequest)) {
                this.thumbState = RequestState.FAILED;
            } else {
                this.primaryState = RequestState.FAILED;
                if (this.parent != null) {
                    this.parent.onRequestFailed(this);
                }
            }
        }
    }
}
