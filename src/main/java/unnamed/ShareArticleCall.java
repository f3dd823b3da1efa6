/*
 * A deferred JSON-RPC call. invoke builds the named parameters and hands them, with the method
 * name, to ApiResult.call on the repository. It returns whatever that call yields, so nothing is
 * sent until invoke runs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/** Asks over JSON-RPC for the address to share an article by. */
public final class ShareArticleCall implements Function0<Object> {

    private final RepositoryImpl repository;
    private final String issueId;
    private final int articleId;
    private final int kind;

    public ShareArticleCall(RepositoryImpl repository, String issueId, int articleId, int kind) {
        this.repository = repository;
        this.issueId = issueId;
        this.articleId = articleId;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // LinkedHashMap keeps the parameters in insertion order, issueId before articleId.
        // articleId is boxed to an Integer here.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("issueId", issueId);
        params.put("articleId", articleId);
        return ApiResult.call(repository, "shareArticle", params);
    }
}
