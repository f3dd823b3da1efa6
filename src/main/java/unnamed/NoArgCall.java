/*
 * Deferred parameterless JSON-RPC call whose method name is looked up by kind when invoke runs.
 */
package unnamed;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

/**
 * A JSON-RPC call without arguments: kind 0 registers push messages, 1 fetches the custom strings,
 * 2 the title groups, 3 unregisters push messages, 4 silent push messages.
 */
public final class NoArgCall implements Function0<Object> {

    /**
     * The order must match the kind numbers; for example, kind 2 calls "titleGroups".
     */
    private static final String[] METHODS = {"registerPush", "customStrings", "titleGroups", "unregisterPush", "unregisterSilentPush"};

    private final RepositoryImpl repository;
    private final int kind;

    public NoArgCall(RepositoryImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // A kind outside 0 to 4 throws ArrayIndexOutOfBoundsException here, when invoke runs, not
        // in the constructor.
        return ApiResult.call(repository, METHODS[kind], Collections.emptyMap());
    }
}
