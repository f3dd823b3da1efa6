/*
 * Pairs the call with its success function and an ErrorCallback. ErrorCall implements both
 * interfaces, so one instance can fill either role.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** A JSON-RPC call that gives no data, with what to do on success and, if given, on failure. */
public final class EmptyRequest {

    public final Function0<Object> call;
    public final Function1<Object, Object> onSuccess;
    public final ErrorCallback onError;

    public EmptyRequest(Function0<Object> call, Function1<Object, Object> onSuccess, ErrorCallback onError) {
        this.call = call;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }
}
