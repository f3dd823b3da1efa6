/*
 * Sends the "articles" JSON-RPC method through ApiResult.call each time invoke() runs, and returns
 * its ApiResult. The params keep the order issueId, articleIds, bundle, withDocument. withDocument
 * is true only for kind 1, and every other kind sends false.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/** Fetches articles of an issue over JSON-RPC: kind 0 without, kind 1 with their documents. */
public final class ArticleCall implements Function0<Object> {

    private final RepositoryImpl repository;
    private final String issueId;
    private final Collection<?> articleIds;
    private final boolean bundle;
    private final int kind;

    public ArticleCall(RepositoryImpl repository, String issueId, Collection<?> articleIds, boolean bundle, int kind) {
        this.repository = repository;
        this.issueId = issueId;
        this.articleIds = articleIds;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("issueId", issueId);
        params.put("articleIds", articleIds);
        params.put("bundle", bundle);
        params.put("withDocument", kind == 1);
        return ApiResult.call(repository, "articles", params);
    }
}
