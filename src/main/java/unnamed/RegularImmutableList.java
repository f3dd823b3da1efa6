/*
 * Array-backed ImmutableList of fixed size that reports itself as a full list rather than a view.
 */
package unnamed;

import com.google.common.base.Preconditions;

/** Immutable list over an array; EMPTY is the shared list without elements. */
public final class RegularImmutableList extends ImmutableList {
    /**
     * One shared empty instance over a zero-length array.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);

    private final int size;
    private final Object[] array;

    /** Keeps the array without copying it: the caller hands over an array nothing else holds. */
    public RegularImmutableList(int size, Object[] array) {
        this.size = size;
        this.array = array;
    }

    @Override
    public Object get(int index) {
        // Checks against size, not the array's length, so any extra array slots stay unreachable;
        // an out-of-range index throws IndexOutOfBoundsException.
        Preconditions.checkElementIndex(index, this.size);
        return this.array[index];
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    boolean isPartialView() {
        return false;
    }
}
