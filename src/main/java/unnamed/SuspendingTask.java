/*
 * A hand-built state machine for the block. Label 0 means the block has not started yet. Label 1
 * means the block was already invoked, so entering again only hands back the resumed result. The
 * continuation object carries both the label and the result between entries, so one instance takes
 * the task across a suspension.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/**
 * Runs a suspending block (a {@code suspend () -> Any?} in its JVM form) as a task. execute
 * starts it; when the block suspends, resuming its continuation re-enters execute, which goes on
 * from where it stopped and hands the block's result to the caller's continuation.
 */
public final class SuspendingTask {
    private final Function1 block;

    public SuspendingTask(Function1 block) {
        this.block = block;
    }

    public Object execute(Continuation completion) {
        ResumeContinuation continuation;
        // A continuation of this task that is resuming carries bit 31 in its label.
        if (completion instanceof ResumeContinuation
                && (((ResumeContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (ResumeContinuation) completion;
            // Clearing the flag restores the real state before the switch. For example, a flagged
            // label of Integer.MIN_VALUE + 1 becomes 1.
            continuation.label -= Integer.MIN_VALUE;
        } else {
            // A first call, or a continuation that is not this task's resuming one, gets a new
            // state object that wraps the caller's completion.
            continuation = new ResumeContinuation(this, completion);
        }
        Object result = continuation.result;
        switch (continuation.label) {
            case 0:
                // If the entry's result holds a failure, throwOnFailure rethrows it before the
                // block starts.
                ResultKt.throwOnFailure(result);
                // The label is set before the block runs, so a resume enters at state 1 and does
                // not start the block again.
                continuation.label = 1;
                // The suspend marker or the block's value: either goes back to the caller.
                return block.invoke(continuation);
            case 1:
                // A failure that resumed the task is rethrown here. Otherwise the block's value is
                // returned to the caller.
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
