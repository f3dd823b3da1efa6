/*
 * Shared success handlers that turn a JSON-RPC answer into the value passed on to the caller.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Success handlers of JSON-RPC calls: the support code's text; a report and a purchase give nothing. */
public final class Handlers {

    /**
     * Casts the answer to ApiResult, so an answer of any other type throws ClassCastException.
     */
    public static final Function1<Object, Object> SUPPORT_CODE = answer -> ((ApiResult) answer).result.asText();
    /**
     * The answer is dropped and callers get null.
     */
    public static final Function1<Object, Object> SEND_REPORT = answer -> null;
    public static final Function1<Object, Object> VALIDATE_PURCHASE = answer -> null;

    private Handlers() {
    }
}
