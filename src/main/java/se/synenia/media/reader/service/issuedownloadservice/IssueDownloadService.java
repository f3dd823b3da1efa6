/*
 * Keeps fetched issues, their download progress and one shared queue of page-image downloads. An
 * open request or getIssue runs fetch on the FETCHER pool. Fetch checks the server token first,
 * then takes the issue from ISSUES or requests and keeps it, and queueIssue appends its missing
 * pages and posts a progress record. request and the prioritize methods reorder the same QUEUE
 * under its own lock, which also guards the working flag. startWorker hands a single work loop to
 * WORKER, which downloads each task's file, tells its callbacks on the main thread and has
 * countDone recount progress from disk.
 */
package se.synenia.media.reader.service.issuedownloadservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.IssueProgressUpdateEvent;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.OpenIssueEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Fetches issues from the content server (once the server grants access to them) and downloads
 * their page images into the app's cache, one file at a time: what a reader waits for first, then
 * the issue's pages in order. Each finished file of an issue posts its progress, as a sticky event
 * that a reader opened later gets too.
 */
public final class IssueDownloadService {

    /** Told on the main thread when a file is downloaded. */
    public interface MediaCallback {
        void onMediaFetched(Media media);
    }

    /**
     * One queued file download; the callbacks of every merged request for the same media end up in
     * one task.
     */
    private static final class Task {
        final IssueIdentifier issueIdentifier;
        final Media media;
        /**
         * When set, the file is downloaded again even if it is on disk.
         */
        final boolean force;
        final List<MediaCallback> callbacks = new ArrayList<>();

        Task(IssueIdentifier issueIdentifier, Media media, boolean force) {
            this.issueIdentifier = issueIdentifier;
            this.media = media;
            this.force = force;
        }
    }

    /**
     * Issues kept after a granted fetch, by identifier; countDone and prioritizeReplicaSpread only
     * see issues kept here.
     */
    private static final Map<IssueIdentifier, Issue> ISSUES = new ConcurrentHashMap<>();
    /**
     * The last progress record per issue, replaced by queueIssue and countDone.
     */
    private static final Map<IssueIdentifier, IssueProgressRecord> RECORDS = new ConcurrentHashMap<>();
    /**
     * Pending downloads, front first; every read and change of it, and of the working flag, goes
     * through synchronized (QUEUE).
     */
    private static final LinkedList<Task> QUEUE = new LinkedList<>();
    /**
     * Runs fetches. It is a cached pool, so load can wait on a fetch submitted to it even from one
     * of its own threads, as open does, because a new thread is made when none is idle.
     */
    private static final ExecutorService FETCHER = Executors.newCachedThreadPool(IssueDownloadService::daemon);
    /**
     * One thread, so downloads run one after another.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(IssueDownloadService::daemon);
    /**
     * True from the time startWorker submits a work loop until that loop finds the queue empty;
     * read and written only under the QUEUE lock.
     */
    private static boolean working = false;

    /** Tells where a fetched issue opens. */
    public interface OpenCallback {
        void onIssue(IssueIdentifier identifier, Issue issue, int partId, int articleId, int pageNr);
    }

    /** A request to fetch an issue and open it (on an article or a page). */
    public static final class OpenRequest {
        private final IssueIdentifier identifier;
        /**
         * These defaults, -1 and 0, are what open passes on when no article or page was set.
         */
        private int articleId = -1;
        private int spread = 0;
        private int pageNr = 0;
        private OpenCallback callback;

        private OpenRequest(IssueIdentifier identifier) {
            this.identifier = identifier;
        }

        public OpenRequest setArticleId(int articleId) {
            this.articleId = articleId;
            return this;
        }

        /** The spread's number (from 1) and, when known, the page numbers on it. */
        public OpenRequest setPage(int spread, List<Integer> pageNumbers) {
            this.spread = spread;
            // Only the first page number is kept: setPage(3, [4, 5]) keeps spread 3 and page 4,
            // and a null or empty list gives page 0.
            this.pageNr = pageNumbers == null || pageNumbers.isEmpty() ? 0 : pageNumbers.get(0);
            return this;
        }

        public OpenRequest with(OpenCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Fetches the issue in the background (the server checks the access again, also for a
         * kept issue), then hands it to the callback on the main thread, or else posts an
         * OpenIssueEvent, unless the open was cancelled before (a cancel counts for the open it ends);
         * a failed fetch posts its event (see fetch).
         */
        public void open() {
            // load blocks until the fetch ends, so the whole open runs on a FETCHER thread and
            // never on the caller's.
            FETCHER.execute(() -> {
                Issue issue = load(identifier);
                if (issue == null) {
                    // A failed fetch also clears a pending cancel, so the cancel does not stop a
                    // later open.
                    CANCELLED.remove(identifier);
                    return;
                }
                // The spread number counts from 1 while positions count from 0, so spread 3 looks
                // up position 2.
                ReplicaSpread target = issue.getReplicaSpreadByPosition(spread - 1);
                Dispatch.async.main(() -> {
                    // The cancel is checked on the main thread just before the hand-over, so a
                    // cancel made while the fetch ran still stops it; remove both checks for it
                    // and clears it.
                    if (CANCELLED.remove(identifier)) {
                        return;
                    }
                    if (callback != null) {
                        // partId is always -1 from this path, and the target spread's id only goes
                        // into the event, not to the callback.
                        callback.onIssue(identifier, issue, -1, articleId, pageNr);
                    } else {
                        EventBus.getDefault().post(new OpenIssueEvent(identifier, issue, -1, articleId, pageNr, null,
                                target == null ? -1 : target.getId()));
                    }
                });
            });
        }
    }

    /**
     * Identifiers whose next open is not to be handed over; filled by cancelJob and emptied by
     * open.
     */
    private static final Set<IssueIdentifier> CANCELLED = ConcurrentHashMap.newKeySet();

    public static OpenRequest forIssue(IssueIdentifier identifier) {
        return new OpenRequest(identifier);
    }

    /** The issue is not opened when its fetch ends. */
    public static void cancelJob(IssueIdentifier identifier) {
        CANCELLED.add(identifier);
    }

    private IssueDownloadService() {
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "issue-download");
        thread.setDaemon(true);
        return thread;
    }

    /** The issue, once fetched the kept one; else as load gives it. */
    public static Issue getIssue(IssueIdentifier identifier) {
        // A null identifier gives null without a fetch, and a kept issue is returned without
        // asking the server again.
        Issue issue = identifier == null ? null : ISSUES.get(identifier);
        // Otherwise this blocks the calling thread until the fetch on FETCHER ends.
        return issue != null ? issue : load(identifier);
    }

    /** The issue, fetched on another thread (see fetch); null when it can't be had. */
    private static Issue load(IssueIdentifier identifier) {
        if (identifier == null) {
            return null;
        }
        try {
            // get() waits for fetch; an exception thrown inside fetch, or an interrupted wait,
            // reaches the catch and is reported as a failed fetch.
            return FETCHER.submit(() -> fetch(identifier)).get();
        } catch (Exception e) {
            EventBus.getDefault().post(new IssueFetchFailedEvent(identifier));
            return null;
        }
    }

    /**
     * The issue once the server grants access to it: the kept one, or else fetched and kept; its
     * pages not on disk are queued. A refused access (403, or an invalid token) posts a
     * SubscriptionRequiredEvent, with the issue known to IssueInfoCache; any other failure an
     * IssueFetchFailedEvent. Both give null.
     */
    private static Issue fetch(IssueIdentifier identifier) {
        Repository repository = RepositoryFactory.INSTANCE.obtainRepo();
        // The token request is made on every fetch, kept issue or not, so a lost access shows even
        // for an issue already in ISSUES.
        DataResult<?> access = repository.requestBundleToken(identifier, null, true);
        Throwable error = access.getError();
        if (error instanceof HttpError.InvalidAuthTokenError
                || error instanceof HttpError.ServerError && ((HttpError.ServerError) error).getCode() == 403) {
            // The issue is only requested when IssueInfoCache lacks it. Its id, title id, name,
            // slug and date then go into the cache, with the other fields zero, null or empty.
            DataResult<?> found = IssueInfoCache.get(identifier) == null ? repository.requestIssue(identifier, true) : null;
            if (found != null && found.getData() instanceof Issue) {
                Issue issue = (Issue) found.getData();
                IssueInfoCache.putAll(Collections.singletonList(new IssueInfo(issue.getId(), 0, issue.getTitleId(),
                        issue.getName(), issue.getSlug(), issue.getPublicationDate(), null, null,
                        Collections.emptyList(), Collections.emptyList(), Collections.emptyList())));
            }
            // The sticky event stays for subscribers registered later, and its action starts a
            // fresh open with no article or page set.
            EventBus.getDefault().postSticky(new SubscriptionRequiredEvent(identifier, () -> forIssue(identifier).open()));
            return null;
        }
        if (!access.indicatesSuccess()) {
            EventBus.getDefault().post(new IssueFetchFailedEvent(identifier));
            return null;
        }
        // With access granted, a kept issue is reused and only its missing pages are queued again
        // below.
        Issue issue = ISSUES.get(identifier);
        if (issue == null) {
            DataResult<Issue> result = repository.requestIssue(identifier, true);
            // A successful result whose data is not an Issue is treated as a failure too.
            if (!result.indicatesSuccess() || !(result.getData() instanceof Issue)) {
                EventBus.getDefault().post(new IssueFetchFailedEvent(identifier));
                return null;
            }
            issue = result.getData();
            ISSUES.put(identifier, issue);
        }
        queueIssue(issue);
        return issue;
    }

    /** Queues the issue's page images not yet downloaded, after what is queued already. */
    private static void queueIssue(Issue issue) {
        // Pages without image media are counted nowhere, so an issue with none gets the record 0
        // of 0.
        int done = 0;
        int total = 0;
        synchronized (QUEUE) {
            for (ReplicaSpread spread : issue.getReplicaSpreads()) {
                for (ReplicaPage page : spread.getPages()) {
                    if (page.getImageMedia() == null) {
                        continue;
                    }
                    total++;
                    // A file already on disk counts as done: 10 pages with 4 on disk give the
                    // record 4 of 10 and 6 tasks at the end of the queue.
                    if (getMediaFile(issue.getIdentifier(), page.getImageMedia()).isFile()) {
                        done++;
                    } else {
                        QUEUE.addLast(new Task(issue.getIdentifier(), page.getImageMedia(), false));
                    }
                }
            }
        }
        IssueProgressRecord record = new IssueProgressRecord(done, total);
        RECORDS.put(issue.getIdentifier(), record);
        EventBus.getDefault().postSticky(new IssueProgressUpdateEvent(issue.getIdentifier(), record));
        // Queued tasks are only taken by a running loop, so this starts one if none is running.
        startWorker();
    }

    /** Where a downloaded file is kept: in its issue's folder (PrenlyIssueManager). */
    public static File getMediaFile(IssueIdentifier identifier, Media media) {
        File dir = PrenlyIssueManager.issueDir(identifier);
        String url = media.getUrl() == null ? "" : media.getUrl();
        // The name is the URL's hash in hex, a dash and the checksum. Two media with the same URL
        // and checksum therefore share one file, a new checksum gives a new file, and a null URL
        // is hashed as the empty one.
        return new File(dir, Integer.toHexString(url.hashCode()) + "-" + media.getChecksum());
    }

    /** The downloaded picture, or null while it is not on disk. */
    public static Bitmap decodeMedia(IssueIdentifier identifier, Media media) {
        try {
            // A missing file makes readAllBytes throw, which gives null; bytes that don't decode
            // give null from decodeByteArray.
            byte[] bytes = Files.readAllBytes(getMediaFile(identifier, media).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    public static void downloadReplicaPage(Issue issue, ReplicaPage page, boolean force, MediaCallback callback) {
        // A page without image media is skipped by request.
        request(issue.getIdentifier(), page.getImageMedia(), force, callback);
    }

    public static void downloadReplicaSpread(Issue issue, ReplicaSpread spread, boolean force, MediaCallback callback) {
        for (ReplicaPage page : spread.getPages()) {
            request(issue.getIdentifier(), page.getImageMedia(), force, callback);
        }
    }

    /** Any of the issue's files, such as the front picture of an insert. */
    public static void downloadMedia(IssueIdentifier identifier, Media media, MediaCallback callback) {
        request(identifier, media, false, callback);
    }

    /** The file first in line; a file on disk is handed over at once unless forced. */
    private static void request(IssueIdentifier identifier, Media media, boolean force, MediaCallback callback) {
        // A null media is ignored, and its callback is never called.
        if (media == null) {
            return;
        }
        // Nothing is queued for a file on disk; the callback still runs later on the main thread,
        // never inside this call.
        if (!force && getMediaFile(identifier, media).isFile()) {
            Dispatch.async.main(() -> callback.onMediaFetched(media));
            return;
        }
        synchronized (QUEUE) {
            Task task = new Task(identifier, media, force);
            // Every queued task for an equal media, from any issue, is taken out and its callbacks
            // carried over, so earlier callers are still told and the file is fetched once; the
            // new task keeps this call's force flag.
            for (Iterator<Task> it = QUEUE.iterator(); it.hasNext(); ) {
                Task queued = it.next();
                if (queued.media.equals(media)) {
                    it.remove();
                    task.callbacks.addAll(queued.callbacks);
                }
            }
            task.callbacks.add(callback);
            // Put at the front, so the file asked for last is downloaded next, ahead of the page
            // queue.
            QUEUE.addFirst(task);
        }
        startWorker();
    }

    /** Moves the spread's page images to the front of the line. */
    public static void prioritizeReplicaSpread(IssueIdentifier identifier, int spreadPosition) {
        Issue issue = ISSUES.get(identifier);
        // Only issues kept by a fetch are known here, and the position is passed as given, without
        // the minus one that open applies.
        ReplicaSpread spread = issue == null ? null : issue.getReplicaSpreadByPosition(spreadPosition);
        if (spread == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (ReplicaPage page : spread.getPages()) {
            if (page.getImageMedia() != null) {
                ids.add(page.getImageMedia().getId());
            }
        }
        prioritizeIssueMedia(identifier, ids);
    }

    /** Moves the issue's files with these ids to the front of the line. */
    public static void prioritizeIssueMedia(IssueIdentifier identifier, Collection<String> mediaIds) {
        synchronized (QUEUE) {
            List<Task> first = new ArrayList<>();
            for (Iterator<Task> it = QUEUE.iterator(); it.hasNext(); ) {
                Task task = it.next();
                // Matches by issue and media id, not by media equality as request does.
                if (task.issueIdentifier.equals(identifier) && mediaIds.contains(task.media.getId())) {
                    it.remove();
                    first.add(task);
                }
            }
            // The moved tasks keep their order among themselves: queue A B C D with the ids of B
            // and D becomes B D A C.
            QUEUE.addAll(0, first);
        }
    }

    /** How far the issue's download has come, or null when it has none. */
    public static IssueProgressRecord getRecord(IssueIdentifier identifier) {
        return RECORDS.get(identifier);
    }

    private static void startWorker() {
        // Checking and setting working under the lock that work uses to clear it means at most one
        // loop is submitted. A task added after the loop found the queue empty sees working false
        // and starts a new loop.
        synchronized (QUEUE) {
            if (working || QUEUE.isEmpty()) {
                return;
            }
            working = true;
        }
        WORKER.execute(IssueDownloadService::work);
    }

    private static void work() {
        while (true) {
            Task task;
            synchronized (QUEUE) {
                // The poll and the clearing of working happen under one lock, so no task can be
                // added unseen between them.
                task = QUEUE.pollFirst();
                if (task == null) {
                    working = false;
                    return;
                }
            }
            File file = getMediaFile(task.issueIdentifier, task.media);
            // A file that appeared since queuing, such as through request, is not downloaded again
            // unless forced.
            boolean fresh = !file.isFile() || task.force;
            // A failed download posts its event and drops the task; its callbacks are not told and
            // it is not queued again.
            if (fresh && !download(task.media, file)) {
                EventBus.getDefault().post(new IssueBundleDownloadFailedEvent());
                continue;
            }
            // Each callback is posted on its own to the main thread, with the task's media.
            for (MediaCallback callback : task.callbacks) {
                Dispatch.async.main(() -> callback.onMediaFetched(task.media));
            }
            // Progress is only recounted when a file was written.
            if (fresh) {
                countDone(task.issueIdentifier);
            }
        }
    }

    private static boolean download(Media media, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(media.getUrl()).openConnection();
            // An HTTP error status makes getInputStream throw an IOException, which gives false
            // below.
            try (InputStream in = connection.getInputStream()) {
                File dir = file.getParentFile();
                // The issue folder is made on first use, and failing to make it counts as a failed
                // download.
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    return false;
                }
                // The body is written to a .part file and then moved over the final name, so the
                // name that isFile checks only ever holds a whole file.
                File part = new File(file.getPath() + ".part");
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** One more of the issue's files is on disk: its progress is posted. */
    private static void countDone(IssueIdentifier identifier) {
        // An issue not kept in ISSUES gets no record here.
        Issue issue = ISSUES.get(identifier);
        if (issue == null) {
            return;
        }
        int done = 0;
        int total = 0;
        // The count is redone from disk, not incremented, so files written by any path are counted
        // once: with 9 of 10 on disk this gives the record 9 of 10.
        for (ReplicaSpread spread : issue.getReplicaSpreads()) {
            for (ReplicaPage page : spread.getPages()) {
                if (page.getImageMedia() != null) {
                    total++;
                    done += getMediaFile(identifier, page.getImageMedia()).isFile() ? 1 : 0;
                }
            }
        }
        IssueProgressRecord record = new IssueProgressRecord(done, total);
        RECORDS.put(identifier, record);
        EventBus.getDefault().postSticky(new IssueProgressUpdateEvent(identifier, record));
        IssueInfo info = IssueInfoCache.get(identifier);
        // The issue is marked downloaded and IssueUpdatedEvent posted only when every page file is
        // there and IssueInfoCache knows the issue; this repeats for each written file while that
        // holds.
        if (done == total && info != null) {
            info.setTextDownloaded(true);
            info.setMediaDownloaded(true);
            EventBus.getDefault().post(new IssueUpdatedEvent(identifier));
        }
    }
}
