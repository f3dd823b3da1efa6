package unnamed;

/**
 * A request made ready by a RequestFactory.
 */
public interface PreparedRequest {
}
