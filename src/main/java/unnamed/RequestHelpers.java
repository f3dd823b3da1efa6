/*
 * Static answer handlers for JSON-RPC calls; each casts the answer to ApiResult and reads its
 * result node.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import se.synenia.domain.model.Article;

/** Success handlers of JSON-RPC calls that give data: a bundle token's text, a list of articles. */
public final class RequestHelpers {

    /**
     * asText returns text for any node type, so this handler does not reject a non-string result.
     */
    public static final Function1<Object, Object> BUNDLE_TOKEN = answer -> ((ApiResult) answer).result.asText();
    public static final Function1<Object, Object> ARTICLE_WITH_DOCUMENT = RequestHelpers::articles;
    /**
     * Both article handlers point at the same method and so behave identically.
     */
    public static final Function1<Object, Object> ARTICLE = RequestHelpers::articles;

    private RequestHelpers() {
    }

    private static Object articles(Object answer) {
        List<Article> articles = new ArrayList<>();
        try {
            // Each element becomes one Article; the first element that fails to map aborts the
            // whole list.
            for (JsonNode node : ((ApiResult) answer).result) {
                articles.add(JacksonMappers.mapper.treeToValue(node, Article.class));
            }
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        return articles;
    }
}
