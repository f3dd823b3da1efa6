package unnamed;

import java.util.concurrent.Callable;

// Supplies the shared value held by ConstantHolder.
public final class ConstantCallable implements Callable {
    /**
     * Returns the field as read at each call, not a value captured earlier.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        return ConstantHolder.value;
    }
}
