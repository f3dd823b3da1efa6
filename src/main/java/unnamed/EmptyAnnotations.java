/*
 * A shared, stateless ItemCollection that answers every query as empty: no item for any name,
 * contains() false, and an iterator with no elements.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

/**
 * The annotation set with no annotations.
 */
public final class EmptyAnnotations implements ItemCollection {
    public static final EmptyAnnotations INSTANCE = new EmptyAnnotations();

    @Override
    public ItemEntry getItem(QualifiedName name) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean contains(QualifiedName name) {
        return false;
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
