/*
 * Abstract base for the read-only collections. Subclasses supply size, iteration, copyInto and
 * isPartialView, and toArray is built on copyInto. The mutators are final, so no subclass can make
 * an instance writable.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

/** Read-only collection: every mutator throws UnsupportedOperationException. */
public abstract class ImmutableCollection extends AbstractCollection {
    /** This collection as an immutable list. */
    public abstract ImmutableList asImmutableList();

    /** True for a view onto part of a larger collection, which copyOf must not keep. */
    abstract boolean isPartialView();

    /** Writes the elements into the array from its start and returns how many were written. */
    abstract int copyInto(Object[] dst);

    @Override
    public final Object[] toArray() {
        // The array is sized from size() first, so copyInto must write exactly size() elements; if
        // it writes fewer, the trailing slots stay null.
        Object[] array = new Object[size()];
        copyInto(array);
        // Each call returns a fresh array, so callers may change it without touching the
        // collection.
        return array;
    }

    @Override
    public final boolean add(Object element) {
        // Every mutator throws whether or not the call would change anything, e.g. removing an
        // element that is absent.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
