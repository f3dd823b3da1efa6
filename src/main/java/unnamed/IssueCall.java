/*
 * Deferred JSON-RPC call: the fields are captured at construction, and nothing is sent until
 * invoke runs the "issue" method through ApiResult.call.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import se.synenia.domain.model.IssueIdentifier;

/** Fetches one issue over JSON-RPC. */
public final class IssueCall implements Function0<Object> {

    private final RepositoryImpl repository;
    private final IssueIdentifier identifier;
    private final boolean useCache;

    public IssueCall(RepositoryImpl repository, IssueIdentifier identifier, boolean useCache) {
        this.repository = repository;
        this.identifier = identifier;
        this.useCache = useCache;
    }

    @Override
    public Object invoke() {
        // Insertion-ordered, so titleId always comes before issueId when the map is walked.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("titleId", identifier.getTitleId());
        params.put("issueId", identifier.getIssueId());
        // Each invoke builds new parameters and makes the call again.
        return ApiResult.call(repository, "issue", params);
    }
}
