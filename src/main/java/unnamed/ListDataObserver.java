package unnamed;

public abstract class ListDataObserver {
    public void onItemRangeChanged(int i, int i2) {
    }

    public void onItemRangeInserted(int i, int i2) {
    }

    public void onItemRangeMoved(int i, int i2, int i3) {
    }

    public void onItemRangeRemoved(int i, int i2) {
    }

    public void onStateRestorationPolicyChanged() {
    }

    /**
     * The only required override; every range callback defaults to doing nothing.
     */
    public abstract void onChanged();

    /**
     * Drops the payload and forwards to the two-argument overload unless overridden.
     */
    public void onItemRangeChanged(int i, int i2, Object obj) {
        onItemRangeChanged(i, i2);
    }
}
