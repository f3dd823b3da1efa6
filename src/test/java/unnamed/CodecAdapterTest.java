/*
 * Uses CodecAdapter in three roles: reading a JSON crash-report thread so ReportEncoding can write
 * it back, converting a Media to a string, and deciding whether an issue still needs downloading,
 * which is answered through IssueInfoCache.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.junit.Test;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.database.IssueInfoCache;

public class CodecAdapterTest {

    @Test
    public void readsACrashReportThreadAndWritesItBack() throws Exception {
        // "skipped" holds a number and an object; the expected output below leaves that key out,
        // while the other keys keep their order.
        String json = "{\"name\":\"main\",\"skipped\":[1,{}],\"importance\":4,"
                + "\"frames\":[{\"pc\":12,\"symbol\":\"run\",\"offset\":1.5,\"file\":null}]}";
        Object thread = new CodecAdapter(0).readJson(new JsonReader(new StringReader(json)));
        Report report = new Report();
        report.put("thread", thread);
        // The default encoding turns the whole report into UTF-8 bytes.
        byte[] bytes = (byte[]) ReportEncoding.defaults.transform(report);
        // The null "file" is written as null and 1.5 stays a decimal, so both survive the round
        // trip.
        assertEquals("{\"thread\":{\"name\":\"main\",\"importance\":4,"
                + "\"frames\":[{\"pc\":12,\"symbol\":\"run\",\"offset\":1.5,\"file\":null}]}}",
                new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void convertsAMediaToTheIdOfItsFile() {
        // The result is the Media's first constructor argument; the URL's file name "a.png" is not
        // used.
        assertEquals("sum", new CodecAdapter(0).convert(new Media("sum", null, "http://x/a.png", null, 0)));
    }

    @Test
    public void downloadsAnIssueUnlessItIsOnTheDevice() {
        IssueInfo info = new IssueInfo("i1", 0, 7, null, null, null, null, null,
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        CodecAdapter shouldDownload = new CodecAdapter(0);
        // An issue the cache does not hold yet must be downloaded.
        assertTrue(shouldDownload.test(info.getIdentifier()));
        IssueInfoCache.putAll(Collections.singletonList(info));
        // The flags are set after putAll and the answer changes, so the test relies on the cache
        // seeing this same object.
        info.setTextDownloaded(true);
        // Text alone is not enough; the answer only turns false once the media is downloaded too.
        assertTrue(shouldDownload.test(info.getIdentifier()));
        info.setMediaDownloaded(true);
        assertFalse(shouldDownload.test(info.getIdentifier()));
    }
}
