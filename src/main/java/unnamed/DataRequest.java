/*
 * Pairs the call that yields an answer with the function that maps it to the data. Both are
 * untyped, so they must agree on the answer's type.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** A JSON-RPC call and what turns its result into the data it gives. */
public final class DataRequest {

    public final Function0<Object> call;
    public final Function1<Object, Object> onSuccess;

    public DataRequest(Function0<Object> call, Function1<Object, Object> onSuccess) {
        this.call = call;
        this.onSuccess = onSuccess;
    }
}
