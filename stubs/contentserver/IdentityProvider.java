/*
 * Keeps one-time codes in a concurrent map, each paired with the user id and redirect URI given at
 * sign-in. A POSTed authorize form that matches a user's name and password adds a code and
 * redirects with it. redeem removes the code before comparing redirect URIs, so a code is spent
 * even on a mismatch. The token endpoint hands out a fresh random access token that it does not
 * keep, and every reply goes through send, which closes the exchange.
 */
package contentserver;

import static contentserver.ContentServer.object;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import contentserver.ContentServer.Request;

/**
 * Stand-in for the OAuth 2 sign-in service (identity provider) that OAuthAuthority opens in the
 * browser, played by the content server stand-in under /oauth/. Its authorization page
 * (/oauth/authorize) signs in a user of users.json by name and password and sends the browser back
 * to the redirect URI with a fresh one-time code and the state; its token endpoint (/oauth/token)
 * exchanges a code it gave, for the same redirect URI, for a token; its logout page (/oauth/logout)
 * sends the browser back to the return URI. The content API's auth/code redeems codes the same way.
 */
final class IdentityProvider {

    /** Code → user id and the redirect URI it was given for. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final ContentServer data;

    IdentityProvider(ContentServer data) {
        this.data = data;
    }

    /** The user whose code this is, once: the code must have been given for this redirect URI. */
    JsonNode redeem(String code, String redirectUri) {
        String[] grant = code == null ? null : codes.remove(code);
        return grant == null || !grant[1].equals(redirectUri) ? null : data.userById(grant[0]);
    }

    void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, new String[0]);
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (path.endsWith("/authorize") && request.method.equals("POST")) {
            JsonNode user = data.userByName(String.valueOf(request.param("username")));
            if (user == null || !user.get("password").asText().equals(request.param("password"))) {
                send(exchange, 401, loginPage(request, "Wrong username or password."));
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, new String[] {user.get("id").asText(), request.param("redirect_uri")});
            redirect(exchange, request.param("redirect_uri"), "code=" + encode(code) + "&state=" + encode(request.param("state")));
        } else if (path.endsWith("/authorize")) {
            send(exchange, 200, loginPage(request, ""));
        } else if (path.endsWith("/token")) {
            JsonNode user = redeem(request.param("code"), request.param("redirect_uri"));
            byte[] body = ContentServer.JSON.writeValueAsBytes(user == null ? object().put("error", "invalid_grant")
                    : object().put("access_token", UUID.randomUUID().toString()).put("token_type", "Bearer")
                            .put("user", user.get("username").asText()));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, user == null ? 400 : 200, body);
        } else if (path.endsWith("/logout")) {
            redirect(exchange, request.param("return_uri"), "state=" + encode(request.param("state")));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static byte[] loginPage(Request request, String message) {
        StringBuilder form = new StringBuilder("<html><body><p>").append(message)
                .append("</p><form method=\"post\" action=\"/oauth/authorize\">");
        for (String name : new String[] {"client_id", "redirect_uri", "scope", "state"}) {
            form.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(escape(request.param(name))).append("\">");
        }
        form.append("<input name=\"username\"><input name=\"password\" type=\"password\">")
                .append("<button>Log in</button></form></body></html>");
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void redirect(HttpExchange exchange, String uri, String query) throws IOException {
        if (uri == null) {
            send(exchange, 400, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Location", uri + (uri.contains("?") ? "&" : "?") + query);
        send(exchange, 302, new byte[0]);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
