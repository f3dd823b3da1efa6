/*
 * An iterable set of entries that can be looked up or tested by QualifiedName.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface ItemCollection extends Iterable, KMappedMarker {
    ItemEntry getItem(QualifiedName name);

    boolean isEmpty();

    boolean contains(QualifiedName name);
}
