/*
 * Sends one JSON-RPC request and turns the HTTP answer into an ApiResult that holds either a
 * result node or an ApiError. Each call builds a fresh OkHttp client from the app's configuration
 * and version, posts {"method": ..., "params": ...} and reads the whole body. ArticleCall and
 * BundleTokenCall go through call(), and ErrorCall reads the outcome afterwards.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import se.synenia.prenlyapi.api.SyneniaApiFactoryServiceBuilder;

/**
 * The answer of a call to the content server's JSON-RPC endpoint ("rpc" under the API's base URL):
 * its result, or the error (null on success).
 */
public final class ApiResult {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final ApiError error;
    public final JsonNode result;

    public ApiResult(ApiError error, JsonNode result) {
        this.error = error;
        this.result = result;
    }

    /** Calls method with params, with the client headers and the user's token of the REST calls. */
    public static ApiResult call(RepositoryImpl repository, String method, Object params) {
        ApiConfigs configs = repository.configProvider.getApiConfigs();
        SessionTokenProvider configuration = new SessionTokenProvider(configs.context, null);
        OkHttpClient client = SyneniaApiFactoryServiceBuilder.INSTANCE.httpClient(configuration,
                configs.packageInfo.appVersionName(), null);
        ObjectNode body = JacksonMappers.mapper.createObjectNode().put("method", method);
        // Jackson turns params into a tree, so a LinkedHashMap becomes a JSON object whose keys
        // keep their insertion order.
        body.set("params", JacksonMappers.mapper.valueToTree(params));
        // The address is the base URL with "rpc" appended as plain text, with no separator added.
        Request request = new Request.Builder().url(configuration.getBaseUrl() + "rpc")
                .post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = client.newCall(request).execute()) {
            // A 401 ends the call with the shared InvalidTokenError before the body is read.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return new ApiResult(InvalidTokenError.INSTANCE, null);
            }
            JsonNode answer = JacksonMappers.mapper.readTree(response.body().string());
            JsonNode error = answer.get("error");
            if (error == null) {
                return new ApiResult(null, answer.get("result"));
            }
            // path() yields a missing node for an absent field, so a missing code reads as 0 and a
            // missing message as empty text.
            int code = error.path("code").asInt();
            String message = error.path("message").asText();
            // Code 402 becomes PurchaseValidationError; every other code becomes a plain ApiError.
            return new ApiResult(code == 402 ? new PurchaseValidationError(code, message) : new ApiError(code, message, null), null);
        } catch (IOException e) {
            return new ApiResult(new NoInternetError(e), null);
        }
    }
}
