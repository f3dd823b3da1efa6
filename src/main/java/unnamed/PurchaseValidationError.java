/*
 * ApiError with no cause, whose server code doubles as its error code.
 */
package unnamed;

/** The server did not accept a purchase; serverCode is its reason. */
public final class PurchaseValidationError extends ApiError {

    public final int serverCode;

    public PurchaseValidationError(int serverCode, String message) {
        super(serverCode, message, null);
        this.serverCode = serverCode;
    }
}
