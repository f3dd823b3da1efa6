/*
 * code keeps the server's numeric error code; ApiResult builds one with a null cause for each
 * server error it cannot classify further.
 */
package unnamed;

/** Why a call to the content server's JSON-RPC endpoint failed; code is the server's error code. */
public class ApiError extends Exception {

    public final int code;

    public ApiError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
