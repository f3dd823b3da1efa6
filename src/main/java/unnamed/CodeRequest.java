package unnamed;

/** A request that a CodeMapper gives a status code for. */
public interface CodeRequest {
}
