package unnamed;

/**
 * Options a request is made with.
 */
public interface RequestOptions {
}
