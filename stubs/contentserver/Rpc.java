/*
 * Rejects with HTTP 401 a request whose Authorization header matches no live user token, then
 * dispatches on the body's method name. Every other outcome, errors included, is wrapped as a
 * result or error object and passed to Api.ok. Requested article ids that yield no article with an
 * id are dropped silently. Push registrations are keyed by the device id header, so a later
 * registration replaces an earlier one. Support codes hash the key-sorted device info plus the
 * device id, so the same input always gives the same code.
 */
package contentserver;

import static contentserver.ContentServer.array;
import static contentserver.ContentServer.object;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import contentserver.ContentServer.Answer;
import contentserver.ContentServer.Request;

/**
 * The content server stand-in's JSON-RPC endpoint (POST /api/rpc, body {"method", "params"}):
 * issues, articles, title groups, custom strings, share addresses, bundle tokens, support codes,
 * reports, push registrations per device, and purchase validation, which as a billing stand-in
 * always answers unpaid. Errors are {"error": {"code", "message"}}; a bad user token is HTTP 401.
 */
final class Rpc {

    private final ContentServer data;
    private final Request request;
    private final Api api;

    Rpc(ContentServer data, Request request, Api api) {
        this.data = data;
        this.request = request;
        this.api = api;
    }

    Answer answer() throws IOException {
        if (data.hasUserToken(request) && data.user(request) == null) {
            return ContentServer.error(401, "invalid user token");
        }
        JsonNode call = ContentServer.JSON.readTree(request.body);
        JsonNode params = call.path("params");
        String device = String.valueOf(request.header("X-Synenia-Content-Device-Id"));
        switch (call.path("method").asText()) {
            case "customStrings":
                return result(data.appConfig().path("customStrings"));
            case "titleGroups":
                return result(data.titleGroups());
            case "issue": {
                JsonNode issue = data.issue(params.path("issueId").asText());
                return issue == null ? error(404, "no such issue") : result(api.issueTO(issue).put("name", issue.path("name").asText())
                        .put("shareable", issue.path("shareable").asBoolean(true)).set("replicaSpreads", api.replicaSpreads(issue)));
            }
            case "articles":
                return articles(params);
            case "bundleToken": {
                Answer access = api.access(data.issue(params.path("issueId").asText()));
                return access.status != 204 ? error(access.status, "no access to this issue")
                        : result(Api.token(params.path("issueId").asText(), device));
            }
            case "shareArticle":
                return result(request.baseUrl() + "share/" + params.path("issueId").asText() + "/" + params.path("articleId").asInt());
            case "shareSpread":
                return result(request.baseUrl() + "share/spread/" + params.path("spreadId").asInt());
            case "supportCode": {
                Map<String, String> info = new TreeMap<>();
                params.path("deviceInfo").fields().forEachRemaining(entry -> info.put(entry.getKey(), entry.getValue().asText()));
                return result(String.format("SC-%08X", (info.toString() + device).hashCode()));
            }
            case "report":
                return result(true);
            case "validatePurchase":
                return error(402, "purchase not paid");
            case "registerPush":
            case "registerSilentPush":
                data.pushRegistrations().put(device, call.path("method").asText() + params.path("titleIds"));
                return result(true);
            case "unregisterPush":
            case "unregisterSilentPush":
                data.pushRegistrations().remove(device);
                return result(true);
            default:
                return error(-32601, "method not found");
        }
    }

    private Answer articles(JsonNode params) {
        JsonNode issue = data.issue(params.path("issueId").asText());
        if (issue == null) {
            return error(404, "no such issue");
        }
        ArrayNode articles = array();
        for (JsonNode id : params.path("articleIds")) {
            JsonNode article = Api.article(issue, id.asInt());
            if (article.has("id")) {
                ObjectNode to = object().put("id", article.get("id").asInt()).put("name", article.path("headline").asText())
                        .put("slug", "article-" + article.get("id").asInt())
                        .put("sectionSlug", article.path("section").path("name").asText().toLowerCase())
                        .put("pageNo", article.path("pageNo").asInt()).put("audio", article.path("audio").isObject());
                if (params.path("withDocument").asBoolean()) {
                    // The article document: its headline and its text as one paragraph.
                    ArrayNode fragments = array();
                    fragments.add(object().put("fragment", "text").put("type", "headline")
                            .set("data", object().put("text", article.path("headline").asText())));
                    fragments.add(object().put("fragment", "paragraph").put("type", "body")
                            .set("data", object().put("text", article.path("text").asText())));
                    to.set("document", object().put("version", 1).set("fragments", fragments));
                }
                articles.add(to);
            }
        }
        return result(articles);
    }

    private static Answer result(Object value) {
        return Api.ok(object().set("result", ContentServer.JSON.valueToTree(value)));
    }

    private static Answer error(int code, String message) {
        return Api.ok(object().set("error", object().put("code", code).put("message", message)));
    }
}
