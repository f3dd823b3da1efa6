/*
 * Deferred JSON-RPC call: nothing is sent until invoke runs. Then the kind fixed at construction
 * picks the remote method and how the argument is wrapped, and ApiResult.call sends it through the
 * repository.
 */
package unnamed;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

/**
 * A JSON-RPC call with one argument: kind 23 registers silent push messages for titles, 24 asks
 * for a support code for device information, 25 sends a report for an instance id, 26 has a
 * purchase validated.
 */
public final class RepositoryCall implements Function0<Object> {

    private final int kind;
    private final RepositoryImpl repository;
    private final Object argument;

    public RepositoryCall(int kind, RepositoryImpl repository, Object argument) {
        this.kind = kind;
        this.repository = repository;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 23:
                // The named-argument kinds wrap the argument in a one-entry map keyed by the
                // parameter name.
                return ApiResult.call(repository, "registerSilentPush", Collections.singletonMap("titleIds", argument));
            case 24:
                return ApiResult.call(repository, "supportCode", Collections.singletonMap("deviceInfo", argument));
            case 25:
                return ApiResult.call(repository, "report", Collections.singletonMap("instanceId", argument));
            // Any kind other than 23 to 25 lands here and passes the argument unwrapped as the
            // whole params.
            default:
                return ApiResult.call(repository, "validatePurchase", argument);
        }
    }
}
