/*
 * Runs a loopback HTTP server whose root handler routes each request. Files under /media/ come
 * back as raw bytes. Every other path needs a client header whose Base64 decoding equals some
 * client's "id|secret". The /api/ or /cached/ prefix is then stripped and the rest handed to Api.
 * The JSON files are read once in the constructor, with archive.json's titles and issues appended,
 * so every request shares the same mutable trees. User tokens, context tokens, favourites and push
 * registrations live in concurrent maps reached through package accessors by Api, Rpc and
 * IdentityProvider. A /cached/ call must carry a token made earlier by newContextToken and can
 * reach only the four paths in CACHED. A RuntimeException during routing becomes a 500 with no
 * body. Byte bodies are sent as image/png and all others as JSON. stop relies on the server that
 * start created.
 */
package contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the content server (the content API that PrenlyRestApi, ContextTokenAwarePrenlyRestApi
 * and the JSON-RPC calls of RepositoryImpl talk to), on 127.0.0.1. It answers every path from the
 * data files in stubs/contentserver/data: clients, titles, issues, the app configuration, ads and
 * users. Plain calls are under /api/, context-token-aware ones under /cached/ (which wants a context
 * token from /api/context-token) and under /api/ too; images under /media/.
 */
public final class ContentServer {

    static final ObjectMapper JSON = new ObjectMapper();
    private static final Set<String> CACHED = Set.of("titles", "issues", "ads", "startpage");

    final File dataDir;
    private final JsonNode clients;
    private final JsonNode titles;
    private final JsonNode issues;
    private final JsonNode appConfig;
    private final JsonNode ads;
    private final JsonNode users;
    /** User token → user id, context tokens, favourites and push registrations per user or device. */
    private final Map<String, String> userTokens = new ConcurrentHashMap<>();
    private final Set<String> contextTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<Integer>> favorites = new ConcurrentHashMap<>();
    private final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();
    /** The sign-in service that the content server also plays (login, IdentityProvider). */
    final IdentityProvider identityProvider = new IdentityProvider(this);
    private HttpServer server;

    public ContentServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        clients = read("clients.json");
        titles = read("titles.json");
        issues = read("issues.json");
        appConfig = read("appconfig.json");
        ads = read("ads.json");
        users = read("users.json");
        // The archive's back issues, of a title shown only there (archive.json): a list long
        // enough that the archive pages through it.
        JsonNode archive = read("archive.json");
        ((ArrayNode) titles.get("titles")).addAll((ArrayNode) archive.get("titles"));
        ((ArrayNode) issues).addAll((ArrayNode) archive.get("issues"));
        for (JsonNode user : users) {
            Set<Integer> ids = ConcurrentHashMap.newKeySet();
            user.path("favoriteTitleIds").forEach(id -> ids.add(id.asInt()));
            favorites.put(user.get("id").asText(), ids);
        }
    }

    /** Starts a server on 127.0.0.1:port with the data files under stubs/contentserver/data. */
    public static ContentServer start(int port) throws IOException {
        ContentServer contentServer = new ContentServer(new File("stubs/contentserver/data"));
        contentServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        contentServer.server.createContext("/", contentServer::handle);
        contentServer.server.createContext("/oauth/", contentServer.identityProvider::handle);
        contentServer.server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonNode read(String name) throws IOException {
        return JSON.readTree(new File(dataDir, name));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(exchange);
        } catch (RuntimeException e) {
            answer = new Answer(500, null);
        }
        byte[] body = answer.body == null ? new byte[0]
                : answer.body instanceof byte[] ? (byte[]) answer.body : JSON.writeValueAsBytes(answer.body);
        exchange.getResponseHeaders().set("Content-Type", answer.body instanceof byte[] ? "image/png" : "application/json");
        IdentityProvider.send(exchange, answer.status, body);
    }

    private Answer route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        if (path[0].equals("media")) {
            File file = new File(new File(dataDir, "media"), path[path.length - 1]);
            return file.isFile() ? new Answer(200, Files.readAllBytes(file.toPath())) : new Answer(404, null);
        }
        if (!knownClient(exchange.getRequestHeaders().getFirst("X-Synenia-Content-Client-Authorize"))) {
            return error(403, "unknown client");
        }
        boolean cached = path[0].equals("cached");
        if (!cached && !path[0].equals("api") || path.length < 2) {
            return new Answer(404, null);
        }
        if (cached && !contextTokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("X-Synenia-Content-Context-Token")))) {
            return error(403, "no context token");
        }
        Request request = new Request(exchange, java.util.Arrays.copyOfRange(path, 1, path.length));
        if (cached && !CACHED.contains(request.path[0])) {
            return new Answer(404, null);
        }
        return new Api(this, request).answer();
    }

    private boolean knownClient(String header) {
        if (header == null) {
            return false;
        }
        String credentials = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8);
        for (JsonNode client : clients) {
            if (credentials.equals(client.get("id").asText() + "|" + client.get("secret").asText())) {
                return true;
            }
        }
        return false;
    }

    static Answer error(int status, String message) {
        return new Answer(status, JSON.createObjectNode().put("message", message));
    }

    // Data look-ups used by Api.

    JsonNode titles() {
        return titles.get("titles");
    }

    JsonNode titleGroups() {
        return titles.get("titleGroups");
    }

    JsonNode transfers() {
        return titles.get("transfers");
    }

    JsonNode title(int id) {
        for (JsonNode title : titles()) {
            if (title.get("id").asInt() == id) {
                return title;
            }
        }
        return null;
    }

    JsonNode issues() {
        return issues;
    }

    JsonNode issue(String id) {
        for (JsonNode issue : issues) {
            if (issue.get("id").asText().equals(id)) {
                return issue;
            }
        }
        return null;
    }

    JsonNode appConfig() {
        return appConfig;
    }

    JsonNode ads() {
        return ads;
    }

    JsonNode userByName(String name) {
        for (JsonNode user : users) {
            if (user.get("username").asText().equals(name)) {
                return user;
            }
        }
        return null;
    }

    JsonNode userById(String id) {
        for (JsonNode user : users) {
            if (user.get("id").asText().equals(id)) {
                return user;
            }
        }
        return null;
    }

    JsonNode userByField(String field, String value) {
        for (JsonNode user : users) {
            if (value != null && value.equals(user.path(field).asText(null))) {
                return user;
            }
        }
        return null;
    }

    String newUserToken(String userId) {
        String token = UUID.randomUUID().toString();
        userTokens.put(token, userId);
        return token;
    }

    /** The signed-in user of the request, or null. */
    JsonNode user(Request request) {
        String header = request.header("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String userId = userTokens.get(header.substring(7));
        return userId == null ? null : userById(userId);
    }

    boolean hasUserToken(Request request) {
        return request.header("Authorization") != null;
    }

    void dropUserToken(Request request) {
        String header = request.header("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            userTokens.remove(header.substring(7));
        }
    }

    String newContextToken() {
        String token = UUID.randomUUID().toString();
        contextTokens.add(token);
        return token;
    }

    Set<Integer> favorites(JsonNode user) {
        return favorites.get(user.get("id").asText());
    }

    Map<String, String> pushRegistrations() {
        return pushRegistrations;
    }

    /** An answer: status and a JSON body (a JsonNode), image bytes, or nothing. */
    static final class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request: method, path below the prefix, query and form parameters, headers, JSON body. */
    static final class Request {
        final String method;
        final String[] path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String host;
        final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, String[] path) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int at = pair.indexOf('=');
                String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
                params.put(name, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        LocalDate dateParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : LocalDate.parse(value);
        }

        List<String> listParam(String name) {
            List<String> values = new ArrayList<>();
            String value = params.get(name);
            if (value != null && !value.isEmpty()) {
                for (String item : value.split(",")) {
                    values.add(item.trim());
                }
            }
            return values;
        }

        Set<Integer> intListParam(String name) {
            Set<Integer> values = new HashSet<>();
            for (String value : listParam(name)) {
                values.add(Integer.parseInt(value));
            }
            return values;
        }

        String baseUrl() {
            return "http://" + host + "/";
        }
    }

    static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    static ArrayNode array() {
        return JSON.createArrayNode();
    }

    static ObjectNode object() {
        return JSON.createObjectNode();
    }
}
