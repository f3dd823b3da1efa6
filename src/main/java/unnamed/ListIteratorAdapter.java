/*
 * Base for read-only list iterators: the three mutators are final and throw, so subclasses supply
 * only navigation and cannot allow writing.
 */
package unnamed;

import java.util.ListIterator;

/** List iterator whose mutators throw UnsupportedOperationException. */
public abstract class ListIteratorAdapter implements ListIterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
