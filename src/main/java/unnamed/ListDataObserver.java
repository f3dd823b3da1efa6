/*
 * Observer of changes to a positional list; every callback is a no-op except onChanged, which
 * subclasses must supply.
 */
package unnamed;

public abstract class ListDataObserver {
    public void onItemRangeChanged(int positionStart, int itemCount) {
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
    }

    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
    }

    public void onStateRestorationPolicyChanged() {
    }

    public abstract void onChanged();

    /**
     * Drops the payload and calls the two-argument form, so a subclass overriding only that form
     * still sees payload changes.
     */
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onItemRangeChanged(positionStart, itemCount);
    }
}
