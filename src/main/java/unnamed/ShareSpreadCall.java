/*
 * A deferred call that runs only when invoke is called. It then passes the spread id to
 * ApiResult.call as the only parameter of shareSpread and returns that call's result.
 */
package unnamed;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

/** Asks over JSON-RPC for the address to share a spread by. */
public final class ShareSpreadCall implements Function0<Object> {

    private final int spreadId;
    private final int kind;
    private final RepositoryImpl repository;

    public ShareSpreadCall(int spreadId, int kind, RepositoryImpl repository) {
        this.spreadId = spreadId;
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public Object invoke() {
        // singletonMap gives a one-entry map that cannot be changed. spreadId is boxed to an
        // Integer.
        return ApiResult.call(repository, "shareSpread", Collections.singletonMap("spreadId", spreadId));
    }
}
