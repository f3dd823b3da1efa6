/*
 * Stores the custom strings; ErrorCall writes them here after a successful fetch.
 */
package unnamed;

/** The repository's cache of server texts (RepositoryCacheProvider). */
public interface Cache {

    /** The custom strings last fetched, or null. */
    String getCustomStrings();

    void setCustomStrings(String customStrings);
}
