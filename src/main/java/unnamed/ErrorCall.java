/*
 * Serves as both success handler, invoke(Object), and error handler, invoke(ApiError), with kind
 * choosing what happens. Success answers arrive as ApiResult. Push flags go to the session
 * preferences, and custom strings go to the repository cache and are also returned.
 */
package unnamed;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;

/**
 * Handlers of JSON-RPC answers. On success: kinds 0 and 7 note that push messages are registered
 * or not, 2 and 9 the same for silent push messages, 4 caches and gives the custom strings, 5 and
 * 6 give the share address. On failure (kinds 1, 3, 8, 10) the push state is left as the server
 * last confirmed it, and the error is logged.
 */
public final class ErrorCall implements Function1<Object, Object>, ErrorCallback {

    static final String PUSH_REGISTERED = "push_registered";
    static final String SILENT_PUSH_REGISTERED = "silent_push_registered";

    private final RepositoryImpl repository;
    private final int kind;

    public ErrorCall(RepositoryImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object answer) {
        ApiResult result = (ApiResult) answer;
        // The preferences are looked up from the app context on every answer rather than kept in a
        // field.
        SharedPreferences preferences = SessionTokenProvider.preferences(repository.configProvider.getApiConfigs().context);
        switch (kind) {
            case 0:
            case 7:
                // One key serves both kinds: kind 0 writes true and kind 7 false; apply() updates
                // memory at once and writes to disk later.
                preferences.edit().putBoolean(PUSH_REGISTERED, kind == 0).apply();
                return null;
            case 2:
            case 9:
                preferences.edit().putBoolean(SILENT_PUSH_REGISTERED, kind == 2).apply();
                return null;
            case 4:
                // toString() gives the result node's JSON text, so the whole result is cached and
                // returned as JSON.
                String customStrings = result.result.toString();
                repository.cacheProvider.setCustomStrings(customStrings);
                return customStrings;
            default:
                // asText() returns the value of a text node as a plain string.
                return result.result.asText();
        }
    }

    @Override
    public void invoke(ApiError error) {
        // Failures only log, passing the kind along with the error; no preference or cache is
        // touched.
        Logger.log(kind, error);
    }
}
