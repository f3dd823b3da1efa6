/*
 * A holder that cannot be instantiated, for the shared fallback status mapper.
 */
package unnamed;

/** Status codes for requests. */
public final class StatusCodes {
    /** Gives -1, an unknown status, for any request. */
    public static final CodeMapper fallback = new CodecAdapter(0);

    private StatusCodes() {
    }
}
