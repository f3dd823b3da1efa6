/*
 * Unchecked exception that wraps a ClassCastException together with a message.
 */
package unnamed;

public final class CastFailureException extends RuntimeException {
    public CastFailureException(String s, ClassCastException cce) {
        super(s, cce);
    }
}
