/*
 * A single lookup from a CodeRequest to its code, returned as an untyped Object.
 */
package unnamed;

/** Gives the status code for a request. */
public interface CodeMapper {
    Object getCode(CodeRequest request);
}
