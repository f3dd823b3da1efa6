/*
 * Sends the "bundleToken" JSON-RPC method through ApiResult.call on each invoke() and returns its
 * ApiResult. The parameters are the title id and issue id from the identifier, then the title
 * group name. A null group name is sent as JSON null.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import se.synenia.domain.model.IssueIdentifier;

/** Asks over JSON-RPC for the token that lets the app download an issue's bundle. */
public final class BundleTokenCall implements Function0<Object> {

    private final RepositoryImpl repository;
    private final IssueIdentifier identifier;
    private final String titleGroupName;
    private final int kind;

    public BundleTokenCall(RepositoryImpl repository, IssueIdentifier identifier, String titleGroupName, int kind) {
        this.repository = repository;
        this.identifier = identifier;
        this.titleGroupName = titleGroupName;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("titleId", identifier.getTitleId());
        params.put("issueId", identifier.getIssueId());
        params.put("titleGroupName", titleGroupName);
        return ApiResult.call(repository, "bundleToken", params);
    }
}
