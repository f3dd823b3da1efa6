package unnamed;

/**
 * Exposes only queries: iteration, lookup by name, emptiness and membership.
 */
public interface ItemCollection extends Iterable, CollectionMarker {
    ItemEntry getItem(ItemName name);

    boolean isEmpty();

    boolean contains(ItemName name);
}
