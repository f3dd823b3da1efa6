/*
 * Keeps one process-wide, lock-guarded list of titles and refreshes it from the repository. update
 * fetches on a background thread, swaps the list's contents and hands the main thread the current
 * ids plus those added or dropped; initialize starts one such fetch only while the list is empty.
 * The readers getTitleIds, getTitle and getTitles lock the same list and return copies or single
 * entries, so they never see a half-replaced list.
 */
package se.synenia.media.reader.database;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.TwoArgFunction;

/**
 * The titles the app offers, fetched from the content server and kept in memory.
 */
public final class TitleCache {

    /**
     * The list is also the lock: every read and the swap in update synchronize on it.
     */
    private static final List<Title> TITLES = new ArrayList<>();

    private TitleCache() {
    }

    /** Fetches the titles once if none are kept yet. */
    public static void initialize() {
        // Returns at once when any title is kept; otherwise the fetch runs asynchronously, so
        // titles may still be missing when initialize returns.
        synchronized (TITLES) {
            if (!TITLES.isEmpty()) {
                return;
            }
        }
        update(false, (titleIds, changed) -> {
        });
    }

    /**
     * Builds a new list under the lock, so later updates don't alter the caller's copy; order
     * follows the kept list.
     */
    public static List<Integer> getTitleIds() {
        List<Integer> ids = new ArrayList<>();
        synchronized (TITLES) {
            for (Title title : TITLES) {
                ids.add(title.getId());
            }
        }
        return ids;
    }

    /** The title with this id, or null when it is not known. */
    public static Title getTitle(int id) {
        // Linear scan; with duplicate ids the first match wins, and null also comes back before
        // any successful fetch.
        synchronized (TITLES) {
            for (Title title : TITLES) {
                if (title.getId() == id) {
                    return title;
                }
            }
        }
        return null;
    }

    public static List<Title> getTitles() {
        synchronized (TITLES) {
            // Copies the list but not the Title objects, which stay shared with the cache.
            return new ArrayList<>(TITLES);
        }
    }

    /**
     * Fetches the titles in the background, then calls back on the main thread with every title
     * id and the ids that are new or gone; on failure the kept titles stay and nothing changed.
     */
    public static void update(boolean force, TwoArgFunction<List<Integer>, List<Integer>> callback) {
        Dispatch.async.bg(() -> {
            List<Integer> changed = new ArrayList<>();
            try {
                // blockingGet waits on this background thread for the repository's answer.
                DataResult<List<Title>> result = RepositoryFactory.INSTANCE.obtainRepo()
                        .requestTitles(new TitlesRequestParams(0)).blockingGet();
                // An unsuccessful result or null data leaves the list untouched and changed empty;
                // a successful empty list clears every title.
                if (result.indicatesSuccess() && result.getData() != null) {
                    // Snapshots before and after the swap give the symmetric difference: before
                    // [1,2,3] and after [2,3,4] yield changed [4,1], added ids first. A title kept
                    // under the same id counts as unchanged even if its other data differs.
                    List<Integer> before = getTitleIds();
                    synchronized (TITLES) {
                        TITLES.clear();
                        TITLES.addAll(result.getData());
                    }
                    List<Integer> after = getTitleIds();
                    for (Integer id : after) {
                        if (!before.contains(id)) changed.add(id);
                    }
                    for (Integer id : before) {
                        if (!after.contains(id)) changed.add(id);
                    }
                }
            } catch (RuntimeException e) {
                // The kept titles stay.
            }
            // Read after the swap, so on failure the callback still gets the kept ids.
            List<Integer> titleIds = getTitleIds();
            Dispatch.async.main(() -> callback.apply(titleIds, changed));
        });
    }
}
