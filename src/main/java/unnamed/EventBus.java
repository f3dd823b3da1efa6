/*
 * Lets the repository tell the whole app that the device has no internet connection.
 */
package unnamed;

/** The repository's app-wide events (RepositoryEventBusProvider). */
public interface EventBus {

    void postNoInternetConnection();
}
