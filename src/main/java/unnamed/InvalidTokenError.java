package unnamed;

/** The server refused the user's token. */
public final class InvalidTokenError extends ApiError {

    public static final InvalidTokenError INSTANCE = new InvalidTokenError();

    private InvalidTokenError() {
        super(401, "invalid user token", null);
    }
}
