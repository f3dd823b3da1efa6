/*
 * Runs the real repository, obtained from RepositoryFactory, against a local ContentServer. It
 * covers configuration, titles, issue lists, metadata, archive search, sign-in, access checks,
 * error mapping and JSON-RPC calls. The server is static, started by the first setUp and stopped
 * once after the class. RepositoryImpl.instance is cleared before each test, so every test gets a
 * fresh repository.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.archive.ReplicaPageBoxType;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.RepositoryFactory;

/** The repository's jobs through RepositoryFactory.obtainRepo() against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryImplTest {

    /**
     * The server is shared by all tests; only the unreachable-server test stops it, and that test
     * restarts it itself.
     */
    private static ContentServer server;
    private Repository repository;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = ContentServer.start(port());
        }
        // Clearing the singleton makes obtainRepo() build a new repository instead of returning
        // the one from the previous test.
        RepositoryImpl.instance = null;
        repository = RepositoryFactory.INSTANCE.obtainRepo();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    private static int port() {
        // The port is read from the api_base_url resource, so the server listens where the
        // repository sends its requests.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    private static <T> T data(DataResult<T> result) {
        // On failure, the assertion message shows the error the result carried.
        assertTrue(String.valueOf(result.getError()), result.indicatesSuccess());
        return result.getData();
    }

    @Test
    public void appConfigurationIsStoredAndItsContextTokenApiServesTheNextRepository() {
        AppConfig config = data(repository.requestAppConfiguration());
        assertEquals("Synenia reader", config.getName());
        assertTrue(config.getContextToken().getApiUrl().endsWith("/cached/"));

        // The next obtainRepo() builds a repository from the configuration just stored, so the
        // title request goes through the context token's API URL.
        RepositoryImpl.instance = null;
        List<Title> titles = data(RepositoryFactory.INSTANCE.obtainRepo().requestTitles(new TitlesRequestParams(2)).blockingGet());
        assertEquals(Arrays.asList("Morgonposten", "Veckomagasinet", "Kvällsbladet"),
                Arrays.asList(titles.get(0).getName(), titles.get(1).getName(), titles.get(2).getName()));
        // Only the second title is marked as the user's preferred option.
        assertTrue(titles.get(1).isUserPreferredOption());
        assertFalse(titles.get(0).isUserPreferredOption());
    }

    @Test
    public void issueCollectionIsFilteredByTitleAndDatesAndPaged() {
        // Arguments are title ids, page size 10, offset 0, then the later date followed by the
        // earlier one. Only one title-1 issue falls between 27 April and 2 May.
        IssueCollectionResult result = data(repository.requestIssueCollection(Collections.singletonList(1), 10, 0,
                new LocalDate(2024, 5, 2), new LocalDate(2024, 4, 27)).blockingGet());
        assertEquals(1, result.getTotalCount());
        assertEquals("mp-2024-05-02", result.getIssues().get(0).getId());
        assertEquals(new LocalDate(2024, 5, 2), result.getIssues().get(0).getPublicationDate());

        // With no dates, the two titles have 5 issues in all. Page size 2 at offset 2 returns the
        // third and fourth, while the total still counts all 5.
        IssueCollectionResult page = data(repository.requestIssueCollection(Arrays.asList(1, 2), 2, 2, null, null).blockingGet());
        assertEquals(5, page.getTotalCount());
        assertEquals("vm-2024-04-29", page.getIssues().get(0).getId());
        assertEquals("mp-2024-04-26", page.getIssues().get(1).getId());
    }

    @Test
    public void issueMetadataListsTheIssuesTeasers() {
        IssueMetaData meta = data(repository.requestIssueMetadata(new IssueIdentifier(1, "mp-2024-05-03")).blockingGet());
        assertEquals(3, meta.getArticleCount());
        assertEquals("Harbour bridge opens to traffic", meta.getTeasers().get(0).getHeadline());
        assertEquals("Friday", meta.getIssueLabel());
    }

    @Test
    public void archiveSearchMatchesArticleTextsWithinTheDates() {
        ArchiveSearchResult all = data(repository.searchArchiveItems(Arrays.asList(1, 2), "harbour", 10, 0, null, null).blockingGet());
        assertEquals(2, all.getTotalCount());
        // Same query limited to May (again later date first), which leaves one hit, article 11,
        // with a search-word hit box.
        ArchiveSearchResult recent = data(repository.searchArchiveItems(Arrays.asList(1, 2), "harbour", 10, 0,
                new LocalDate(2024, 5, 31), new LocalDate(2024, 5, 1)).blockingGet());
        assertEquals(1, recent.getTotalCount());
        assertEquals(11, recent.getEntries().get(0).getArticle().getId());
        assertEquals(new ReplicaPageBoxType.SearchWord("harbour"), recent.getEntries().get(0).getHitBoxes().get(0).getType());
    }

    @Test
    public void signInRefusesAWrongPasswordAndTheRightOneGivesTheUser() {
        ApiEmptyResponse refused = repository.authenticate("anna", "wrong", true);
        assertFalse(refused.indicatesSuccess());
        // A wrong password becomes a ServerError with status 403.
        assertEquals(403, ((HttpError.ServerError) refused.getError()).getCode());

        assertTrue(repository.authenticate("anna", "anna-secret", true).indicatesSuccess());
        assertTrue(repository.requestUserInfo().indicatesSuccess());
        // After requestUserInfo succeeds, the observable gives the signed-in user.
        assertEquals("Anna Berg", repository.observeUserInfo().blockingFirst().getUser().getName());
    }

    @Test
    public void checkAccessRefusesAPaidIssueWithoutSubscriptionAndGrantsAFreeOne() {
        // This user may open the free issue of 2 May but not the paid issue of 3 May.
        assertTrue(repository.authenticate("bo", "bo-secret", false).indicatesSuccess());
        DataResult<?> paid = repository.checkAccess("mp-2024-05-03").blockingGet();
        assertEquals(403, ((HttpError.ServerError) paid.getError()).getCode());
        assertTrue(repository.checkAccess("mp-2024-05-02").blockingGet().indicatesSuccess());

        // Signing in as another user replaces the session, and the paid issue is then allowed.
        assertTrue(repository.authenticate("anna", "anna-secret", false).indicatesSuccess());
        assertTrue(repository.checkAccess("mp-2024-05-03").blockingGet().indicatesSuccess());
    }

    @Test
    public void errorsBecomeHttpErrors() throws Exception {
        // No user token: 401, and the session is cleared.
        assertTrue(repository.userTokenValid().getError() instanceof HttpError.InvalidAuthTokenError);
        // A missing resource: 404.
        DataResult<?> noAudio = repository.getArticleAudio("mp-2024-05-03", 12).blockingGet();
        assertEquals(404, ((HttpError.ServerError) noAudio.getError()).getCode());
        // No server.
        server.stop();
        try {
            assertTrue(repository.requestAppConfiguration().getError() instanceof HttpError.ServerUnreachableError);
        } finally {
            server = ContentServer.start(port());
        }
    }

    @Test
    public void jsonRpcCallsReachTheServer() {
        assertEquals("Morgonposten 2 May 2024", data(repository.requestIssue(new IssueIdentifier(1, "mp-2024-05-02"), true)).getName());
        assertTrue(data(repository.requestCustomStrings()).contains("Welcome to the reader"));
        // A null purchase gives a failed result rather than an exception.
        assertFalse(repository.validatePurchase(null).indicatesSuccess());
        // An unknown issue id gives null data.
        assertNull(repository.requestIssue(new IssueIdentifier(1, "none"), true).getData());
    }
}
