/*
 * Single-method callback that receives the ApiError of a failed call.
 */
package unnamed;

/** Told when a JSON-RPC call failed. */
public interface ErrorCallback {

    void invoke(ApiError error);
}
