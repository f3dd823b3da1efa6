package unnamed;

/**
 * How a member may be overridden (final, open or abstract).
 */
public interface EntryContainer {
}
