/*
 * Continuation that, when resumed, stores the incoming value in result, sets the top bit of label,
 * and re-enters owner.execute with itself, returning whatever execute returns.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public final SuspendingTask owner;
    public int label;
    public SuspendingTask scratchOwner;
    public Object result;

    public ResumeContinuation(SuspendingTask task, Continuation completion) {
        super(completion);
        this.owner = task;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
