/*
 * Read-only window onto a parent list that copies nothing; every read is shifted by offset into
 * the parent.
 */
package unnamed;

import com.google.common.base.Preconditions;

/** View onto a range of another immutable list. */
public final class ImmutableSubList extends ImmutableList {
    private final ImmutableList parent;
    private final int offset;
    private final int length;

    /**
     * The range is not checked here, so callers must keep offset + length within the parent's
     * size.
     */
    public ImmutableSubList(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public Object get(int index) {
        Preconditions.checkElementIndex(index, this.length);
        // With offset 2 and length 3, get(0) reads parent index 2, while get(3) throws
        // IndexOutOfBoundsException before the parent is read.
        return this.parent.get(index + this.offset);
    }

    @Override
    public int size() {
        return this.length;
    }

    @Override
    boolean isPartialView() {
        return true;
    }
}
