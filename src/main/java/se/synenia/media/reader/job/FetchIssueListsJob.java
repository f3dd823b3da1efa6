/*
 * run blocks: it sends one repository request per title and waits for each with blockingGet, so
 * titles are fetched one after another and run belongs on a background thread. Each title ends up
 * in exactly one of the two lists. A failure's cause is kept under a one-element list holding that
 * title's id. Subclasses override onDone to act on the outcome.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Fetches the latest issues of each title (at most limit each) into the IssueInfoCache, then
 * reports which titles succeeded and which failed.
 */
public class FetchIssueListsJob implements Runnable {

    private final List<Integer> titles;
    private final int limit;

    public FetchIssueListsJob(List<Integer> titles, int limit, List<String> issueIds, boolean useCache, boolean notify) {
        this.titles = titles;
        this.limit = limit;
    }

    @Override
    public void run() {
        List<Integer> succeeded = new ArrayList<>();
        List<Integer> failed = new ArrayList<>();
        Map<List<Integer>, Throwable> exceptions = new HashMap<>();
        for (Integer titleId : titles) {
            // The request takes a list of titles, so each title is asked for on its own. The same
            // single-title list later serves as the key of its failure.
            List<Integer> key = new ArrayList<>();
            key.add(titleId);
            try {
                DataResult<IssueCollectionResult> result = RepositoryFactory.INSTANCE.obtainRepo()
                        .requestIssueCollection(key, limit, 0, null, null).blockingGet();
                // A success that has no data still counts as a failure, and the result's
                // getError() is stored for it as it is.
                if (result.indicatesSuccess() && result.getData() != null) {
                    List<IssueInfo> issues = result.getData().getIssues();
                    IssueInfoCache.putAll(issues);
                    succeeded.add(titleId);
                } else {
                    failed.add(titleId);
                    exceptions.put(key, result.getError());
                }
            } catch (RuntimeException e) {
                failed.add(titleId);
                exceptions.put(key, e);
            }
        }
        // Called once, after the last title, on the thread that ran run. With no titles, all three
        // collections are empty.
        onDone(succeeded, failed, exceptions);
    }

    /** Called in the background when every title was tried. */
    public void onDone(List<Integer> succeeded, List<Integer> failed, Map<List<Integer>, Throwable> exceptions) {
    }
}
