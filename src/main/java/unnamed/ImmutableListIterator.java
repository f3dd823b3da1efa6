/*
 * ListIterator over an ImmutableList that reads elements through get, with a cursor that sits
 * between elements. Its mutators come from ListIteratorAdapter and throw.
 */
package unnamed;

import java.util.NoSuchElementException;

/** Walks an immutable list by index, both ways. */
public final class ImmutableListIterator extends ListIteratorAdapter {
    private final ImmutableList list;
    /**
     * The index of the element that next() will return; next() and previous() keep it within 0 to
     * size().
     */
    private int position;

    // Only stores the list: ImmutableList.EMPTY_ITERATOR is built while the classes initialise.
    public ImmutableListIterator(ImmutableList list, int index) {
        this.list = list;
        // The start index is not checked here. An index of size() starts at the end, e.g. for
        // three elements previous() then returns get(2).
        this.position = index;
    }

    @Override
    public boolean hasNext() {
        return this.position < this.list.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads first and then advances: at position 1 it returns get(1) and leaves position at 2.
        return this.list.get(this.position++);
    }

    @Override
    public boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back first, so calling next() and then previous() returns the same element twice.
        return this.list.get(--this.position);
    }

    @Override
    public int nextIndex() {
        return this.position;
    }

    @Override
    public int previousIndex() {
        // Returns -1 at the start of the list, as ListIterator requires.
        return this.position - 1;
    }
}
