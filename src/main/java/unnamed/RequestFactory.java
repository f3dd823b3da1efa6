/*
 * Single factory method turning a string, options and two ints into a PreparedRequest.
 */
package unnamed;

public interface RequestFactory {
    PreparedRequest createRequest(String str, RequestOptions options, int i, int i2);
}
