package contentserver;

import static contentserver.ContentServer.array;
import static contentserver.ContentServer.error;
import static contentserver.ContentServer.lower;
import static contentserver.ContentServer.object;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

import contentserver.ContentServer.Answer;
import contentserver.ContentServer.Request;

/**
 * The content server stand-in's answers (ContentServer): each path of the content API, computed
 * from the data files.
 */
final class Api {

    private static final Answer NO_CONTENT = new Answer(204, null);
    private static final Answer NOT_FOUND = new Answer(404, null);

    private final ContentServer data;
    private final Request request;

    Api(ContentServer data, Request request) {
        this.data = data;
        this.request = request;
    }

    Answer answer() throws IOException {
        String[] path = request.path;
        switch (path[0]) {
            case "auth":
                return path.length == 2 ? auth(path[1]) : NOT_FOUND;
            case "access":
                return access(data.issue(request.param("issueId")));
            case "favorites":
                return favorites();
            case "search":
                return search();
            case "me":
                return me();
            case "app-configuration":
                return ok(appConfiguration());
            case "context-token":
                return ok(object().put("token", data.newContextToken()));
            case "rpc":
                return new Rpc(data, request, this).answer();
            case "titles":
                return titles();
            case "issues":
                return issues();
            case "ads":
                return ok(object().set("ads", ads()));
            case "startpage":
                return path.length == 4 ? startPageArticles(Integer.parseInt(path[2])) : NOT_FOUND;
            default:
                return NOT_FOUND;
        }
    }

    static Answer ok(JsonNode body) {
        return new Answer(200, body);
    }

    // Sign-in and access.

    private Answer auth(String kind) {
        JsonNode user;
        switch (kind) {
            case "username":
                user = data.userByName(String.valueOf(request.param("username")));
                if (user == null || !user.get("password").asText().equals(request.param("password"))) {
                    return error(403, "wrong username or password");
                }
                return signedIn(user);
            case "code":
                user = data.identityProvider.redeem(request.param("code"), request.param("redirectUri"));
                return user == null ? error(403, "unknown authorization code") : signedIn(user);
            case "access-token":
                user = data.userByField("externalAccessToken", request.param("accessToken"));
                return user == null ? error(403, "unknown access token") : signedIn(user);
            case "update-access-token":
            case "token":
                return data.user(request) == null ? error(401, "invalid user token") : NO_CONTENT;
            case "logout":
                data.dropUserToken(request);
                return NO_CONTENT;
            default:
                return NOT_FOUND;
        }
    }

    private Answer signedIn(JsonNode user) {
        return ok(object().put("accessToken", data.newUserToken(user.get("id").asText()))
                .put("refreshToken", data.newUserToken(user.get("id").asText()))
                .put("expiresAt", System.currentTimeMillis() / 1000 + 3600));
    }

    /** A free issue is open to all; a paid one to a signed-in user who subscribes to its title. */
    Answer access(JsonNode issue) {
        if (issue == null) {
            return NOT_FOUND;
        }
        if (issue.path("free").asBoolean()) {
            return NO_CONTENT;
        }
        JsonNode user = data.user(request);
        if (user == null) {
            return data.hasUserToken(request) ? error(401, "invalid user token") : error(403, "sign in to read this issue");
        }
        for (JsonNode titleId : user.path("subscribedTitleIds")) {
            if (titleId.asInt() == issue.get("titleId").asInt()) {
                return NO_CONTENT;
            }
        }
        return error(403, "no subscription to this title");
    }

    private Answer me() {
        JsonNode user = data.user(request);
        if (user == null) {
            return error(401, "invalid user token");
        }
        return ok(object().put("id", user.get("id").asText()).put("name", user.path("name").asText())
                .put("email", user.path("email").asText()).set("subscribedTitleIds", user.path("subscribedTitleIds")));
    }

    private Answer favorites() {
        JsonNode user = data.user(request);
        if (user == null) {
            return error(401, "invalid user token");
        }
        Set<Integer> favorites = data.favorites(user);
        String[] path = request.path;
        if (path.length == 2 && path[1].equals("transfer-list")) {
            ArrayNode previous = array();
            ArrayNode current = array();
            for (JsonNode transfer : data.transfers()) {
                if (favorites.contains(transfer.get("from").asInt())) {
                    previous.add(transfer.get("from").asInt());
                    current.add(transfer.get("to").asInt());
                }
            }
            return ok(object().<ObjectNode>set("previousTitleIds", previous).set("currentTitleIds", current));
        }
        if (path.length == 2 && path[1].equals("transfer")) {
            for (JsonNode transfer : data.transfers()) {
                if (favorites.remove(transfer.get("from").asInt())) {
                    favorites.add(transfer.get("to").asInt());
                }
            }
            ArrayNode ids = array();
            new TreeSet<>(favorites).forEach(ids::add);
            return ok(object().set("titleIds", ids));
        }
        if (path.length == 2 && data.title(Integer.parseInt(path[1])) != null) {
            int titleId = Integer.parseInt(path[1]);
            if (request.method.equals("PUT")) {
                favorites.add(titleId);
            } else if (request.method.equals("DELETE")) {
                favorites.remove(titleId);
            }
            return NO_CONTENT;
        }
        return NOT_FOUND;
    }

    // App configuration, titles, ads.

    JsonNode appConfiguration() {
        ObjectNode config = data.appConfig().deepCopy();
        config.remove("customStrings");
        config.put("mediaHost", request.baseUrl() + config.path("mediaPath").asText());
        config.remove("mediaPath");
        JsonNode contextToken = config.path("contextToken");
        if (contextToken.isObject()) {
            ((ObjectNode) contextToken).put("apiUrl", request.baseUrl() + contextToken.path("path").asText());
        }
        return config;
    }

    private Answer titles() throws IOException {
        String[] path = request.path;
        if (path.length == 1) {
            int preferred = request.intParam("userPreferredTitleId", 0);
            ArrayNode titles = array();
            for (JsonNode title : data.titles()) {
                ObjectNode to = title.deepCopy();
                to.remove("templates");
                to.put("isUserPreferredOption", title.get("id").asInt() == preferred);
                to.set("thumbnail", media(title.path("thumbnail").asText()));
                titles.add(to);
            }
            return ok(object().set("titles", titles));
        }
        int titleId = Integer.parseInt(path[1]);
        JsonNode title = data.title(titleId);
        if (title == null || path.length < 3) {
            return NOT_FOUND;
        }
        if (path[2].equals("templates")) {
            List<String> names = request.listParam("names");
            ArrayNode templates = array();
            title.path("templates").fields().forEachRemaining(template -> {
                if (names.isEmpty() || names.contains(template.getKey())) {
                    templates.add(object().put("name", template.getKey()).put("content", template.getValue().asText()));
                }
            });
            return ok(object().set("templates", templates));
        }
        List<JsonNode> ofTitle = issuesOf(Set.of(titleId), null, null);
        if (path.length == 3) {
            List<String> ids = request.listParam("issueIds");
            ofTitle.removeIf(issue -> !ids.contains(issue.get("id").asText()));
            return issueList(ofTitle, ofTitle.size());
        }
        if (path[3].equals("latest")) {
            return issueList(ofTitle.subList(0, Math.min(request.intParam("limit", 1), ofTitle.size())), ofTitle.size());
        }
        if (path[3].equals("historical") && !ofTitle.isEmpty()) {
            // For each offset, the newest issue published that many days before the title's newest.
            LocalDate newest = date(ofTitle.get(0));
            List<JsonNode> historical = new ArrayList<>();
            for (String offset : request.listParam("durations")) {
                LocalDate at = newest.minusDays(Integer.parseInt(offset));
                for (JsonNode issue : ofTitle) {
                    if (!date(issue).isAfter(at)) {
                        if (!historical.contains(issue)) {
                            historical.add(issue);
                        }
                        break;
                    }
                }
            }
            return issueList(historical, historical.size());
        }
        return NOT_FOUND;
    }

    private ArrayNode ads() {
        int displayCount = request.intParam("displayCount", data.ads().size());
        ArrayNode ads = array();
        for (JsonNode ad : data.ads()) {
            if (ads.size() < displayCount) {
                ObjectNode to = ad.deepCopy();
                to.put("imageUrl", request.baseUrl() + "media/" + ad.path("image").asText());
                to.remove("image");
                ads.add(to);
            }
        }
        return ads;
    }

    // Issues.

    private static LocalDate date(JsonNode issue) {
        return LocalDate.parse(issue.get("publicationDate").asText());
    }

    /** The issues of the titles (all titles if empty) between the dates, newest first. */
    private List<JsonNode> issuesOf(Set<Integer> titleIds, LocalDate from, LocalDate to) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode issue : data.issues()) {
            LocalDate date = date(issue);
            if ((titleIds.isEmpty() || titleIds.contains(issue.get("titleId").asInt()))
                    && (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to))) {
                result.add(issue);
            }
        }
        result.sort((a, b) -> date(b).compareTo(date(a)));
        return result;
    }

    private Answer issues() throws IOException {
        String[] path = request.path;
        if (path.length == 1) {
            List<JsonNode> found = issuesOf(request.intListParam("titleIds"), request.dateParam("fromDate"), request.dateParam("toDate"));
            return issueList(page(found), found.size());
        }
        if (path[1].equals("carousel")) {
            return issueList(carousel(), -1);
        }
        JsonNode issue = data.issue(path[1]);
        if (issue == null || path.length < 3) {
            return NOT_FOUND;
        }
        if (path[2].equals("meta")) {
            ArrayNode teasers = array();
            issue.path("articles").forEach(article -> teasers.add(object().put("articleId", article.get("id").asInt())
                    .put("headline", article.path("headline").asText())));
            return ok(object().set("meta", object().<ObjectNode>set("teasers", teasers)
                    .put("issueLabel", issue.path("label").asText()).put("articleCount", teasers.size())
                    .put("issueDescription", issue.path("description").asText())));
        }
        if (path.length == 5 && path[2].equals("articles") && path[4].equals("audio")) {
            JsonNode audio = article(issue, Integer.parseInt(path[3])).path("audio");
            if (!audio.isObject()) {
                return NOT_FOUND;
            }
            return ok(object().put("hash", audio.path("hash").asText()).put("fileSize", audio.path("fileSize").asLong())
                    .put("duration", audio.path("duration").asInt())
                    .put("url", request.baseUrl() + "media/" + audio.path("file").asText()));
        }
        return NOT_FOUND;
    }

    /**
     * By days: the issues of the titles from the numberOfDays days that end startDay days before the
     * newest issue. By issues (countIssuesPerTitle): each title's newest numberOfDays issues after
     * its startDay newest.
     */
    private List<JsonNode> carousel() {
        Set<Integer> titleIds = request.intListParam("titleIds");
        int count = request.intParam("numberOfDays", 1);
        int start = request.intParam("startDay", 0);
        List<JsonNode> all = issuesOf(titleIds, null, null);
        List<JsonNode> result = new ArrayList<>();
        if (Boolean.parseBoolean(request.param("countIssuesPerTitle"))) {
            Map<Integer, Integer> seen = new TreeMap<>();
            for (JsonNode issue : all) {
                int index = seen.merge(issue.get("titleId").asInt(), 1, Integer::sum) - 1;
                if (index >= start && index < start + count) {
                    result.add(issue);
                }
            }
        } else if (!all.isEmpty()) {
            LocalDate to = date(all.get(0)).minusDays(start);
            result.addAll(issuesOf(titleIds, to.minusDays(count - 1), to));
        }
        return result;
    }

    private <T> List<T> page(List<T> items) {
        int offset = Math.min(request.intParam("offset", 0), items.size());
        int limit = request.intParam("limit", items.size());
        return items.subList(offset, Math.min(items.size(), offset + limit));
    }

    private Answer issueList(List<JsonNode> issues, int totalCount) throws IOException {
        ArrayNode list = array();
        for (JsonNode issue : issues) {
            list.add(issueTO(issue));
        }
        return ok(object().<ObjectNode>set("issues", list).put("totalCount", totalCount < 0 ? issues.size() : totalCount));
    }

    ObjectNode issueTO(JsonNode issue) throws IOException {
        ObjectNode to = object().put("id", issue.get("id").asText()).put("titleId", issue.get("titleId").asInt())
                .put("name", issue.path("name").asText()).put("slug", issue.path("slug").asText())
                .put("publicationDate", issue.get("publicationDate").asText())
                .put("lastModified", issue.get("publicationDate").asText() + "T04:00:00.000Z");
        to.set("thumbnail", media(firstPage(issue).path("image").asText()));
        to.set("parts", issue.has("parts") ? issue.get("parts") : array());
        ArrayNode inserts = array();
        issue.path("insertIssueIds").forEach(id -> inserts.add(object().put("id", id.asText())
                .put("titleId", data.issue(id.asText()).get("titleId").asInt())));
        to.set("insertIssues", inserts);
        ArrayNode mains = array();
        for (JsonNode other : data.issues()) {
            for (JsonNode id : other.path("insertIssueIds")) {
                if (id.asText().equals(issue.get("id").asText())) {
                    mains.add(object().put("id", other.get("id").asText()).put("titleId", other.get("titleId").asInt()));
                }
            }
        }
        to.set("mainIssues", mains);
        return to;
    }

    private static JsonNode firstPage(JsonNode issue) {
        return issue.path("spreads").path(0).path("pages").path(0);
    }

    /** A media file under /media/, with a CRC32 checksum of its bytes. */
    ObjectNode media(String file) throws IOException {
        File path = new File(new File(data.dataDir, "media"), file);
        CRC32 crc = new CRC32();
        if (path.isFile()) {
            crc.update(Files.readAllBytes(path.toPath()));
        }
        String url = request.baseUrl() + "media/" + file;
        return object().put("checksum", Long.toHexString(crc.getValue())).put("thumbnailUrl", url).put("url", url)
                .put("size", path.length());
    }

    static JsonNode article(JsonNode issue, int articleId) {
        for (JsonNode article : issue.path("articles")) {
            if (article.get("id").asInt() == articleId) {
                return article;
            }
        }
        return object();
    }

    /** The spread holding a page: its id and its number (from 1). */
    static int[] spreadOf(JsonNode issue, int pageNo) {
        int number = 0;
        for (JsonNode spread : issue.path("spreads")) {
            number++;
            for (JsonNode page : spread.path("pages")) {
                if (page.get("pageNo").asInt() == pageNo) {
                    return new int[] {spread.get("id").asInt(), number};
                }
            }
        }
        return new int[] {0, 0};
    }

    /**
     * The issue's spreads as the replica reader reads them: id and part (a spread's "part", else
     * the issue's first), and each page's number, image and boxes (its articles' boxes and its
     * links).
     */
    ArrayNode replicaSpreads(JsonNode issue) throws IOException {
        ArrayNode spreads = array();
        for (JsonNode spread : issue.path("spreads")) {
            JsonNode part = issue.path("parts").path(0);
            for (JsonNode candidate : issue.path("parts")) {
                if (candidate.get("id").asInt() == spread.path("part").asInt(-1)) {
                    part = candidate;
                }
            }
            ArrayNode pages = array();
            for (JsonNode page : spread.path("pages")) {
                ArrayNode boxes = array();
                for (JsonNode article : issue.path("articles")) {
                    if (article.path("pageNo").asInt() == page.get("pageNo").asInt()) {
                        article.path("boxes").forEach(box -> boxes.add(((ObjectNode) box.deepCopy()).put("articleId", article.get("id").asInt())));
                    }
                }
                page.path("links").forEach(boxes::add);
                pages.add(object().put("pageNumber", page.get("pageNo").asInt())
                        .<ObjectNode>set("imageMedia", media(page.path("image").asText())).set("boxes", boxes));
            }
            spreads.add(object().put("id", spread.get("id").asInt()).put("partSlug", part.path("slug").asText())
                    .<ObjectNode>set("part", part).set("pages", pages));
        }
        return spreads;
    }

    // Start page and archive search.

    private Answer startPageArticles(int componentId) throws IOException {
        for (JsonNode tab : data.appConfig().path("startPage").path("tabs")) {
            for (JsonNode component : tab.path("components")) {
                if (component.get("id").asInt() == componentId && component.path("type").asText().equals("articles")) {
                    List<JsonNode> latest = issuesOf(Set.of(component.path("titleIds").path(0).asInt()), null, null);
                    if (latest.isEmpty()) {
                        return NOT_FOUND;
                    }
                    JsonNode issue = latest.get(0);
                    ArrayNode articles = array();
                    for (JsonNode article : issue.path("articles")) {
                        ObjectNode to = object().put("id", article.get("id").asInt()).put("titleId", issue.get("titleId").asInt())
                                .put("issueId", issue.get("id").asText()).put("headline", article.path("headline").asText())
                                .put("excerpt", excerpt(article.path("text").asText(), "")).put("pageNo", article.path("pageNo").asInt())
                                .put("sectionName", article.path("section").path("name").asText());
                        to.set("thumbnail", media(pageImage(issue, article.path("pageNo").asInt())));
                        if (article.path("audio").isObject()) {
                            to.set("audio", object().put("duration", article.path("audio").path("duration").asInt())
                                    .put("fileSize", article.path("audio").path("fileSize").asLong()));
                        }
                        articles.add(to);
                    }
                    return ok(object().put("titleId", issue.get("titleId").asInt()).put("issueId", issue.get("id").asText())
                            .put("issueName", issue.path("name").asText()).put("publicationDate", issue.get("publicationDate").asText())
                            .set("articles", articles));
                }
            }
        }
        return NOT_FOUND;
    }

    private static String pageImage(JsonNode issue, int pageNo) {
        for (JsonNode spread : issue.path("spreads")) {
            for (JsonNode page : spread.path("pages")) {
                if (page.get("pageNo").asInt() == pageNo) {
                    return page.path("image").asText();
                }
            }
        }
        return firstPage(issue).path("image").asText();
    }

    /** Up to 80 characters of the text from a little before the query's first match. */
    private static String excerpt(String text, String query) {
        int at = Math.max(0, lower(text).indexOf(query) - 20);
        return text.substring(at, Math.min(text.length(), at + 80));
    }

    /** Matches the query against issue names and article headlines and texts (no text: all issues); pages the hits. */
    private Answer search() throws IOException {
        String query = lower(request.param("query")).trim();
        List<ObjectNode> hits = new ArrayList<>();
        for (JsonNode issue : issuesOf(request.intListParam("titleIds"), request.dateParam("fromDate"), request.dateParam("toDate"))) {
            JsonNode title = data.title(issue.get("titleId").asInt());
            ObjectNode issueRef = object().put("id", issue.get("id").asText()).put("publicationDate", issue.get("publicationDate").asText())
                    .put("defaultView", "replica");
            ObjectNode titleRef = object().put("id", title.get("id").asInt()).put("name", title.path("name").asText());
            if (lower(issue.path("name").asText()).contains(query)) {
                ObjectNode hit = object().put("headline", issue.path("name").asText()).put("type", "issue")
                        .put("description", issue.path("description").asText());
                hit.set("issue", issueRef);
                hit.set("title", titleRef);
                hit.set("hitBoxes", array());
                hit.set("media", media(firstPage(issue).path("image").asText()));
                hits.add(hit);
            }
            for (JsonNode article : issue.path("articles")) {
                String text = article.path("headline").asText() + " " + article.path("text").asText();
                // With no text every issue is a hit by its name, and no article.
                if (query.isEmpty() || !lower(text).contains(query)) {
                    continue;
                }
                int pageNo = article.path("pageNo").asInt();
                int[] spread = spreadOf(issue, pageNo);
                ObjectNode hit = object().put("headline", article.path("headline").asText()).put("type", "article")
                        .put("excerpt", excerpt(article.path("text").asText(), query));
                hit.set("issue", issueRef);
                hit.set("title", titleRef);
                hit.set("section", article.path("section"));
                hit.set("replica", object().put("spreadId", spread[0]).put("spreadNo", spread[1]).put("pageNo", pageNo));
                hit.set("article", object().put("id", article.get("id").asInt()).put("articleVersionId", article.get("id").asInt())
                        .put("spreadNo", spread[1]).put("pageNo", pageNo).set("authors", article.path("authors")));
                ArrayNode boxes = array();
                for (JsonNode box : article.path("boxes")) {
                    boxes.add(((ObjectNode) box.deepCopy()).put("type", "word").put("word", request.param("query").trim()));
                }
                hit.set("hitBoxes", boxes);
                hit.set("media", media(pageImage(issue, pageNo)));
                hits.add(hit);
            }
        }
        ArrayNode results = array();
        page(hits).forEach(results::add);
        return ok(object().<ObjectNode>set("searchResults", results).put("totalCount", hits.size()));
    }

    static String token(String... parts) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(String.join(":", parts).getBytes(StandardCharsets.UTF_8));
    }
}
