package unnamed;

/**
 * One annotation of an ItemCollection.
 */
public interface ItemEntry {
}
