/*
 * Routes many one-method callbacks to static handlers elsewhere, and also carries small codecs:
 * JSON readers for a report's thread and image records, byte encoders for reports and events, and
 * integer or status lookups. The kind number, set at construction, is its only state. Methods with
 * several behaviours switch on it, while the rest act the same for every kind. Nested parsing
 * creates fresh adapters, as kind 0 does with kind 2 for each frame. A kind given to the wrong
 * method falls to that method's default branch, which in transform, convert, invoke and test casts
 * the argument to one fixed type.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.JsonReader;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.articlereader.OnArticlePageChangeListener;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.consentmanagement.DidomiCmpModule;
import se.synenia.media.reader.database.IssuesTable;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.SuccessStrategy;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.TwoArgFunction;

// One callback object for many interfaces; kind selects the behaviour where a method has several.
public final class CodecAdapter implements JsonObjectParser, ActivityResultCallback, OnCompleteListener, WorkerThread.OnJobRemovedListener, CodeMapper, PayloadTransformer, ValueListener, TwoArgFunction, ReaderPagerAdapter.FragmentPromise, DidomiCallable, ArrayUtils.Converter, ArrayUtils.Predicate, CustomBitmapDrawable.RecycleMethod, SuccessStrategy, Reader.EndOfTextListener {
    /**
     * Kinds with their own branch: 0 to 2 in readJson, 4 in transform, 5 in getCode, 11, 12, 15,
     * 21 and 23 in test, 17 to 20 and 24 in convert, and 26 in invoke.
     */
    public final int kind;

    /**
     * kind is never reassigned, so one instance keeps the same behaviour for its whole life.
     */
    public CodecAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The result must be a Boolean, or the cast throws ClassCastException; a null passes the
        // cast unchanged.
        StartPageActivity.onNotificationPermissionResult((Boolean) obj);
    }

    @Override
    public final Object transform(Object obj) {
        switch (this.kind) {
            // Kind 4 writes a Report as JSON text through ReportJson.encoder, then returns that
            // text as UTF-8 bytes.
            case 4:
                Report report = (Report) obj;
                ReportEncoding.defaults.getClass();
                JsonEncoder jsonEncoder = ReportJson.encoder;
                jsonEncoder.getClass();
                StringWriter stringWriter = new StringWriter();
                try {
                    jsonEncoder.encode(stringWriter, report);
                } catch (IOException unused) {
                }
                // If encode throws IOException, the exception is dropped and whatever text reached
                // the writer before the failure is still returned.
                return stringWriter.toString().getBytes(Charset.forName("UTF-8"));
            default:
                // Every other kind treats the argument as an EncodedEvent and writes it through
                // EventEncoding.writer into an in-memory byte stream, with the same handling of
                // IOException.
                EncodedEvent event = (EncodedEvent) obj;
                event.getClass();
                ReportBuilder eventWriter = EventEncoding.writer;
                eventWriter.getClass();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    eventWriter.writeTo(byteArrayOutputStream, event);
                } catch (IOException unused2) {
                }
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override
    public final void onComplete(Task message) {
        StartPageActivity.onReviewFlowComplete(message);
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 0:
                // Kind 0 reads one JSON object into a thread builder. It recognises the frames,
                // name and importance keys, skips any other key and returns build() once the
                // object closes.
                ReportBuilder threadBuilder = new ReportBuilder(5);
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    // 65535 is the largest char value and marks an unrecognised key; it matches no
                    // case below, so the value reaches skipValue. For example, a key "state"
                    // hashes to none of the three constants, c stays 65535 and its value is
                    // skipped.
                    char c = 65535;
                    switch (nextName.hashCode()) {
                        // The hash code only narrows the choice and equals confirms the key, so a
                        // different name with a colliding hash still counts as unknown.
                        case -1266514778:
                            if (nextName.equals("frames")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 3373707:
                            if (nextName.equals("name")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 2125650548:
                            if (nextName.equals("importance")) {
                                c = 2;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            // Each element of the frames array is read by a fresh kind 2 adapter,
                            // which passes it to ReportJson.parseValue.
                            threadBuilder.frames = ReportJson.parseArray(jsonReader, new CodecAdapter(2));
                            break;
                        case 1:
                            String nextString = jsonReader.nextString();
                            if (nextString != null) {
                                threadBuilder.name = nextString;
                                break;
                            } else {
                                throw new NullPointerException("Null name");
                            }
                        case 2:
                            // nextInt throws NumberFormatException when the value cannot be
                            // represented exactly as an int.
                            threadBuilder.importance = jsonReader.nextInt();
                            break;
                        default:
                            // skipValue consumes the whole value, nested objects or arrays
                            // included, so the loop lands on the next key.
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return threadBuilder.build();
            case 1:
                // Kind 1 reads an image object with the name, size, uuid and baseAddress keys in
                // the same way, skipping anything else.
                ImageBuilder imageBuilder = new ImageBuilder(9);
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName2 = jsonReader.nextName();
                    nextName2.getClass();
                    char c2 = 65535;
                    // Same key mapping as kind 0, done with a string switch; c2 stays 65535 for an
                    // unknown key, whose value is skipped.
                    switch (nextName2) {
                        case "baseAddress":
                            c2 = 3;
                            break;
                        case "name":
                            c2 = 0;
                            break;
                        case "size":
                            c2 = 1;
                            break;
                        case "uuid":
                            c2 = 2;
                            break;
                    }
                    switch (c2) {
                        case 0:
                            String nextString2 = jsonReader.nextString();
                            if (nextString2 != null) {
                                imageBuilder.name = nextString2;
                                break;
                            } else {
                                throw new NullPointerException("Null name");
                            }
                        case 1:
                            // size and baseAddress are read as 64-bit longs, so values beyond int
                            // range are kept whole.
                            imageBuilder.size = jsonReader.nextLong();
                            break;
                        // uuid arrives as Base64 without line breaks; text that is not valid
                        // Base64 makes Base64.decode throw IllegalArgumentException.
                        case 2:
                            // The decoded bytes become text in Report.charset.
                            imageBuilder.uuid = new String(Base64.decode(jsonReader.nextString(), Base64.NO_WRAP), Report.charset);
                            break;
                        case 3:
                            imageBuilder.baseAddress = jsonReader.nextLong();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return imageBuilder.build();
            // Kind 2 and any kind without its own branch both hand a single value to
            // ReportJson.parseValue.
            case 2:
                return ReportJson.parseValue(jsonReader);
            default:
                return ReportJson.parseValue(jsonReader);
        }
    }

    @Override
    public final void call() {
        DidomiCmpModule.onDidomiReady();
    }

    @Override
    public final Object convert(Object obj) {
        switch (this.kind) {
            // Kinds 17 and 18 parse a decimal string, so "42" becomes 42, while "4x" or null
            // throws NumberFormatException.
            case 17:
                return Integer.valueOf((String) obj);
            case 18:
                return Integer.valueOf((String) obj);
            // Kinds 19 and 24 take the title id or the identifier from an IssueInfo; kind 20
            // returns a column's string form.
            case 19:
                return ((IssueInfo) obj).getTitleId();
            case 20:
                return ((IssuesTable.Column) obj).toString();
            case 24:
                return ((IssueInfo) obj).getIdentifier();
            // Any kind not listed expects a Media and throws ClassCastException for any
            // other object.
            default:
                return FetchCompleteIssueJob.convertMedia((Media) obj);
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            // Kind 26 forwards the object as is; any other kind casts it to Void, so only null
            // gets past the cast.
            case 26:
                FetchCompleteIssueJob.handleSuccess(obj);
                return;
            default:
                FetchCompleteIssueJob.handleVoidSuccess((Void) obj);
                return;
        }
    }

    @Override
    public final Object getCode(CodeRequest request) {
        switch (this.kind) {
            // Kind 5 answers 403 whatever the request, and every other kind answers -1; the
            // request is never read.
            case 5:
                Object status = StatusCodes.fallback;
                return 403;
            default:
                Object fallbackStatus = StatusCodes.fallback;
                return -1;
        }
    }

    @Override
    public final void onEndOfText() {
        Reader.handleEndOfText();
    }

    @Override
    public final void onFragment(int i, BaseFragment baseFragment) {
        OnArticlePageChangeListener.onFragmentReady(i, baseFragment);
    }

    @Override
    public final void onJobRemoved(Runnable runnable) {
        BaseFragmentActivity.ActivityThread.handleJobRemoved(runnable);
    }

    @Override
    public final void recycle(Bitmap bitmap) {
        // A recycled bitmap frees its pixels and cannot be drawn again, so this must run only
        // after nothing still displays it.
        bitmap.recycle();
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            // Kinds 11 and 12 test an Integer, 15 and 23 an Article, and 21 an IssueInfo; any
            // other kind casts to IssueIdentifier and defers to DownloadIssueBundleJob.
            case 11:
                return StartPageActivity.isInstructionsContainer((Integer) obj);
            case 12:
                return StartPageActivity.isNotInstructionsContainer((Integer) obj);
            case 15:
                return ReaderPagerAdapter.acceptsArticle((Article) obj);
            case 21:
                return ((IssueInfo) obj).isAvailableOffline();
            case 23:
                return ((Article) obj).isShortArticle();
            default:
                return DownloadIssueBundleJob.shouldDownload((IssueIdentifier) obj);
        }
    }

    @Override
    public final void apply(Object obj, Object obj2) {
        // Both arguments must be Lists, and they are passed on in the same order.
        StartPageActivity.onListsLoaded((List) obj, (List) obj2);
    }
}
