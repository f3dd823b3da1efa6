/*
 * Parent-side contract through which child requests ask permission and report outcomes, plus the
 * state values a coordinator records for each child.
 */
package unnamed;

/** Decides what the child requests of a coordinator may do, and hears how they end. */
public interface RequestCoordinator {
    boolean canSetImage(Request request);

    boolean canNotifyStatusChanged(Request request);

    boolean canNotifyCleared(Request request);

    boolean isAnyRequestComplete();

    void onRequestSucceeded(Request request);

    void onRequestFailed(Request request);

    /** The topmost coordinator above this one. */
    RequestCoordinator getRoot();

    /** State of a child request as its coordinator records it. */
    enum RequestState {
        /**
         * Only SUCCESS and FAILED count as complete; RUNNING, PAUSED and CLEARED report false.
         */
        RUNNING(false),
        PAUSED(false),
        CLEARED(false),
        SUCCESS(true),
        FAILED(true);

        private final boolean complete;

        RequestState(boolean complete) {
            this.complete = complete;
        }

        public boolean isComplete() {
            return this.complete;
        }
    }
}
